package com.brinotia.baby.interfaces;

import java.util.ArrayList;

/**
 * 原生广告
 *
 */
public interface AdViewNativeListener {
	/**
     * onAdRecieved
     * 广告已经被接收
     * @param adCode
     */
	public void onAdRecieved(String adCode, ArrayList data);
	
	/**
     * onAdFailed
     *广告失败时被回调
     * @param adCode
     */
	public void onAdFailed(String adCode);
	
	/**
	 * Delivers a status change for a native ad; the meaning of status is set by the caller.
	 */
	public void onAdStatusChanged(String adCode, int status);

}
