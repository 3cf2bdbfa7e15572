/*
 * Holds six string settings, the api, data and image entries plus a channel, an appid and a
 * banner, with plain getters and setters. Nothing is validated, so each value is null until set.
 */
package com.brinotia.baby.model;

public class OnlineConfig {
    private String api;
    private String data;
    private String image;
    private String channel;
    private String appid;
    private String banner;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

}
