/*
 * Callbacks for a banner ad, each given the ad code: ready, displayed, failed, clicked and closed.
 */
package com.brinotia.baby.interfaces;

/**
 * 横幅广告
 *
 */
public interface AdViewBannerListener {
	
	public void onAdReady(String adCode);

	public void onAdDisplay(String adCode);

	public void onAdFailed(String adCode);

	public void onAdClick(String adCode);

	public void onAdClose(String adCode);

}
