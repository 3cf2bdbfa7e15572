/*
 * One feedback record, with its fields stored through BmobObject. description, contact and
 * installationId can be both written and read back. channel, device name, version, size and status
 * are only written by the app. reply and all are only read.
 */
package com.brinotia.baby.bmob;

import cn.bmob.v3.BmobObject;

/**
 * A user's feedback, kept in the Bmob store; the reply and the "all" flag (shown to every user)
 * are set on the store's side.
 */
public class Feedback extends BmobObject {
    private String description;
    private String contact;
    private String channel;
    private String installationId;
    private String deviceName;
    private String version;
    private int width;
    private int height;
    private int status;
    /**
     * Null until the stored record carries a reply.
     */
    private String reply;
    /**
     * Read through isAll; false unless the stored record sets it.
     */
    private boolean all;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReply() {
        return reply;
    }

    public boolean isAll() {
        return all;
    }
}
