package com.brinotia.baby.interfaces;

/**
 * 插屏广告
 *
 */
public interface AdViewInstlListener {
	/**
     * onAdRecieved
     * 广告已经被接收
     * @param adCode
     */
	public void onAdRecieved(String adCode);
	
	/**
     * onAdDisplay
     * 广告被展示时调用
     * @param adCode
     */
	public void onAdDisplay(String adCode);
	/**
     * onAdDismiss
     * 广告被关闭时调用
     * @param adCode
     */
	public void onAdDismiss(String adCode);
	/**
     * onAdFailed
     *广告失败时被回调
     * @param adCode
     */
	public void onAdFailed(String adCode);
	/**
     * onAdClick
     * 广告被点击时被回调
     * @param adCode
     */
	public void onAdClick(String adCode);

}
