/*
 * Runs native ads as a process-wide singleton on top of AdViewManager, with _native as the key
 * suffix. requestAd registers the listener and submits a task carrying the number of ads wanted, 1
 * by default. handle follows the same checks as the interstitial manager. It notifies the listener
 * without retry on a missing ration or network, and stores the adapter it builds. Timed rotation
 * is not used, and thrown failures move to the next rollover ration.
 */
package com.brinotia.baby.manager;

import android.content.Context;

import com.brinotia.baby.InitConfiguration;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.interfaces.AdViewNativeListener;
import com.brinotia.baby.util.AdViewUtil;

import java.util.concurrent.TimeUnit;

public class AdViewNativeManager extends AdViewManager {
	private static AdViewNativeManager instance;

	private AdViewNativeManager(Context context) {
		super(context);
	}

	/**
	 * The first caller's context builds the instance.
	 */
	public static AdViewNativeManager getInstance(Context context) {
		if (instance == null)
			instance = new AdViewNativeManager(context);
		return instance;
	}

	@Override
	protected void handle( Context context,  String adCode) {
		try {
			com.brinotia.baby.util.obj.Ration nextRation = getAcitveRation(adCode);
			AdViewNativeListener listener = (AdViewNativeListener) getAdInteface(adCode, "_native");
			
			// A missing ration or network only reports failure, with the suffix removed, so
			// home_native is reported as home.
			if (nextRation == null) {
				AdViewUtil.logDebug("nextRation is null!");
				if(listener != null) {
					listener.onAdFailed(adCode.replace("_native", ""));
				}
				return;
			}

			if (!com.brinotia.baby.sub.util.a.isConnectInternet(context)) {
				AdViewUtil.logInfo("network is unavailable");
				if(listener != null) {
					listener.onAdFailed(adCode.replace("_native", ""));
				}
				return;
			}
			
			AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			// When no adapter is returned, nothing is stored and the listener hears nothing.
			AdViewAdapter adapter = AdViewAdapter.handleAd(context, this,
					nextRation);
			if (adapter != null) {
				AdViewManager.d callback = new AdViewManager.d();
				adapter.setAdapterCallback(callback);
				super.storeAdapter(adCode, adapter);
				callback.a(this, nextRation);
			}
		} catch (Throwable t) {
			AdViewUtil.logWarn("Caught an exception in adapter:", t);
			rotatePriAd(context, adCode);
		}
	}

	public void init(InitConfiguration config, String[] enableAdNetworks) {
		super.init(config, enableAdNetworks,"_native");
	}

	/**
	 * The amount travels with the code and suffix into the submitted task.
	 */
	public void requestAd(Context context, String adCode, int amount, AdViewNativeListener adViewAdInterface) {
		setAdListener(adCode, "_native", adViewAdInterface);
		getScheduler().execute(new c(context,this,adCode, "_native", amount));
	}
	public void requestAd(Context context, String adCode,AdViewNativeListener adViewAdInterface) {
		requestAd(context, adCode, 1, adViewAdInterface);
	}
	
	@Override
	protected void rotateAd( Context context,  String adCode) {
		AdViewUtil.logInfo("Rotating Ad");
		// Like rotatePriAd, this picks the next ration from the rollover list.
		com.brinotia.baby.util.obj.Ration nextRation = this.getRollover(getAdRation(adCode).getRollovers());
		getAdRation(adCode).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, adCode));
	}

	@Override
	protected void rotatePriAd( Context context,  String spaceId) {
		AdViewUtil.logInfo("Rotating Pri Ad");
		com.brinotia.baby.util.obj.Ration nextRation = getRollover(getAdRation(spaceId).getRollovers());
		getAdRation(spaceId).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, spaceId));
	}
	@Override
	protected void rotateThreadedDelayed(Context context,  String spaceId) {
		// 暂不添加轮询规则
	}

	@Override
	protected void rotateThreadedPri(Context context, String spaceId,
			 int seconds) {
		// Scheduled retries are not tracked, so they cannot be cancelled from this class.
		getScheduler().schedule(new f(context, this, spaceId), seconds,
				TimeUnit.SECONDS);
	}

}
