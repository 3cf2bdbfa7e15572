package com.brinotia.baby.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinotia.baby.model.OnlineConfig;
import cn.quavotia.utils.StringUtils;

public class Config {
	public static String BASE_API = "http://api.babyapp.example/";

	public static String BASE_DATA = "http://data.babyapp.example/";
	
	/**
	 * BASE_IMAGE is computed once from the initial BASE_DATA, so a later BASE_DATA override leaves
	 * it unchanged unless the image URL is also set.
	 */
	public static String BASE_IMAGE = BASE_DATA + "image/";
	
	public static String BASE_REPORT = "http://report.example/";

	public static String BASE_APP = "http://app.example/";

	public static final String DATA_CODE = "UTF-8";

	/**
	 * 服务器地址设置（默认为代码中的地址），启动时读取
	 */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config_server", Context.MODE_PRIVATE);
		BASE_API = sp.getString("api", BASE_API);
		BASE_DATA = sp.getString("data", BASE_DATA);
		BASE_IMAGE = sp.getString("image", BASE_IMAGE);
		BASE_REPORT = sp.getString("report", BASE_REPORT);
		BASE_APP = sp.getString("app", BASE_APP);
	}

	/**
	 * 保存服务器地址设置并立即生效
	 */
	public static void saveServer(Context context, String api, String data, String image, String report,
			String app) {
		context.getSharedPreferences("config_server", Context.MODE_PRIVATE).edit().putString("api", api)
				.putString("data", data).putString("image", image).putString("report", report).putString("app", app).commit();
		init(context);
	}

	/**
	 * 设置在线配置
	 */
	public static void setConfig(OnlineConfig config) {
		// Null config or empty fields keep the current value, so only non-empty entries override.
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
