package com.brinotia.baby.data;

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
	
	public static final String DATA_CODE = "UTF-8";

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
