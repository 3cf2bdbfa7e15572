/*
 * Fetches the online config once on a new background thread, parses the JSON with the shared Gson
 * instance and passes it to Config; an exception before setConfig skips the update.
 */
package com.brinotia.baby.service;

import com.brinotia.baby.data.Config;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.model.OnlineConfig;
import com.brinotia.baby.utils.HttpUtils;

public class ConfigManager {
	public static final String CONFIG_URL="config/2";
	public static void loadConfig(){
		new Thread(){
			@Override
			public void run(){
				try {
					String data=HttpUtils.httpGet(Config.BASE_REPORT+CONFIG_URL);
					OnlineConfig config=Constant.gson.fromJson(data, OnlineConfig.class);
					Config.setConfig(config);
				} catch (Exception e) {
					// online config is optional, failures are ignored
				}
				
		
			}
		}.start();
	}
}
