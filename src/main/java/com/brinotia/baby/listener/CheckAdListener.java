package com.brinotia.baby.listener;

/**
 * 检测广告回调接口<br>
 * 用于确定是否需要展示广告的回调
 *
 */
public interface CheckAdListener {

	/**
	 * 回调方法
	 * 
	 * @param flag 是否可以展示广告
	 */
	public void onCheckResult(boolean flag);
}
