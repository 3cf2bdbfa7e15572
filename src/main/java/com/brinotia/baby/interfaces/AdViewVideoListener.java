package com.brinotia.baby.interfaces;

/**
 * 视频
 *
 */
public interface AdViewVideoListener {
	/**
     * onAdRecieved
     * 广告已经被接收
     * @param adCode
     */
	public void onAdRecieved(String adCode);
	
	/**
     * onAdPlayStart
     * 广告播放开始
     * @param adCode
     */
	public void onAdPlayStart(String adCode);
	/**
     * onAdPlayEnd
     * 广告播放结束
     * @param adCode
     * @param isSuccess 播放完成
     */
	public void onAdPlayEnd(String adCode, Boolean isSuccess);
	/**
     * onAdClose
     * 广告被关闭时调用
     * @param adCode
     */
	public void onAdClose(String adCode);
	/**
     * onAdFailed
     *广告失败时被回调
     * @param adCode
     */
	public void onAdFailed(String adCode);

}
