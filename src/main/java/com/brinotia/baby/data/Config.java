/*
 * Keeps the server base addresses in mutable static fields that the rest of the app reads when it
 * builds requests. The fields start with the addresses written in the code. init replaces them
 * with any stored settings. saveServer persists new values and then calls init. setConfig
 * overrides some of them from an online config, in memory only.
 */
package com.brinotia.baby.data;

import android.content.Context;

import com.brinotia.baby.model.OnlineConfig;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.StringUtils;

public class Config {
	public static String BASE_API = "http://api.babyapp.example/";

	public static String BASE_DATA = "http://data.babyapp.example/";
	
	/**
	 * Built once, when the class loads, from the default BASE_DATA. Later changes to BASE_DATA
	 * through init or setConfig do not change it.
	 */
	public static String BASE_IMAGE = BASE_DATA + "image/";
	
	public static String BASE_REPORT = "http://report.example/";

	public static String BASE_APP = "http://app.example/";

	public static final String DATA_CODE = "UTF-8";

	/**
	 * 服务器地址设置（默认为代码中的地址），启动时读取
	 */
	public static void init(Context context) {
		SettingDao dao = SettingDao.getInstance(context);
		// Each current value is passed as the fallback, so a key with no stored setting keeps the
		// code address.
		BASE_API = dao.getValue("key_server_api", BASE_API);
		BASE_DATA = dao.getValue("key_server_data", BASE_DATA);
		BASE_IMAGE = dao.getValue("key_server_image", BASE_IMAGE);
		BASE_REPORT = dao.getValue("key_server_report", BASE_REPORT);
		BASE_APP = dao.getValue("key_server_app", BASE_APP);
	}

	/**
	 * 保存服务器地址设置并立即生效
	 */
	public static void saveServer(Context context, String api, String data, String image, String report,
			String app) {
		SettingDao dao = SettingDao.getInstance(context);
		dao.saveSetting("key_server_api", api);
		dao.saveSetting("key_server_data", data);
		dao.saveSetting("key_server_image", image);
		dao.saveSetting("key_server_report", report);
		dao.saveSetting("key_server_app", app);
		// Calling init reads back what was just saved, so the static fields change at once.
		init(context);
	}

	/**
	 * 设置在线配置
	 */
	public static void setConfig(OnlineConfig config) {
		// Only api, data and image can be replaced here; report and app stay as they are. A null
		// config, or an empty value, keeps the current address, and nothing is saved to settings.
		if (null != config) {
			if (!StringUtils.isEmpty(config.getApi())) {
				Config.BASE_API = config.getApi();
			}
			if (!StringUtils.isEmpty(config.getData())) {
				Config.BASE_DATA = config.getData();
			}
			if (!StringUtils.isEmpty(config.getImage())) {
				Config.BASE_IMAGE = config.getImage();
			}
			
		}
	}

}
