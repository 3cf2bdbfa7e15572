package com.brinotia.baby.interfaces;

import android.view.ViewGroup;

/**
 * 开屏
 *
 */
public interface AdViewSpreadListener {
	/**
     * onAdRecieved
     * 广告已经被接收
     * @param adCode
     */
	public void onAdRecieved(String adCode);
	/**
     * onAdSpreadNotifyCallback
     * 
     * @param positionId
     * @param adContainer
     * @param width
     * @param height
     */
	public void onAdSpreadNotifyCallback(String positionId, ViewGroup adContainer, int width, int height);
	/**
     * onAdDisplay
     * 广告被展示时调用
     * @param adCode
     */
	public void onAdDisplay(String adCode);
	/**
     * onAdClose
     * 广告被关闭时调用
     * @param adCode
     */
	public void onAdClose(String adCode);
	/**
     * onAdClick
     * 广告被点击时被回调
     * @param adCode
     */
	public void onAdClick(String adCode);
	/**
     * onAdFailed
     *广告失败时被回调
     * @param adCode
     */
	public void onAdFailed(String adCode);

}
