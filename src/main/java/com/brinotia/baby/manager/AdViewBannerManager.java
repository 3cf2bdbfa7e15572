/*
 * Runs banner ads as a process-wide singleton on top of AdViewManager, keying listeners, rations
 * and adapters by the ad code with a _banner suffix. requestAd registers the listener and submits
 * a task to the shared scheduler. handle then checks the active ration, screen lock, network and
 * layout visibility. It either schedules a later retry or builds an adapter for the ration and
 * binds it to the AdViewLayout. Delayed rotation futures are kept per ad code in rotateTasks, so a
 * new handle pass can cancel a pending one.
 */
package com.brinotia.baby.manager;

import android.content.Context;
import android.view.View;

import com.brinotia.baby.AdViewLayout;
import com.brinotia.baby.InitConfiguration;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.interfaces.AdViewBannerListener;
import com.brinotia.baby.util.AdViewUtil;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Banner广告管理器
 * 
 */
public class AdViewBannerManager extends AdViewManager {
	private static AdViewBannerManager instance;
	/**
	 * Maps each ad code to the ScheduledFuture from rotateThreadedDelayed. A newer schedule for
	 * the same code overwrites the entry.
	 */
	private static HashMap rotateTasks;

	private AdViewBannerManager(Context context) {
		super(context);
		rotateTasks = new HashMap();
	}

	/**
	 * The context of the first call builds the instance; later contexts are not used here.
	 */
	public static AdViewBannerManager getInstance(Context context) {
		if (instance == null)
			instance = new AdViewBannerManager(context);
		return instance;
	}

	public AdViewLayout getAdViewLayout(Context context, String adCode) {
		// Adds the suffix only once: home becomes home_banner, and home_banner stays as is.
		if (!adCode.endsWith("_banner"))
			adCode = adCode + "_banner";
		return super.getView(context, this, adCode);
	}

	@Override
	protected void handle( Context context,  String adCode) {
		try {
			com.brinotia.baby.util.obj.Ration nextRation = getAcitveRation(adCode);
			
			// With no active ration, the rollover is reset and the code is retried after the
			// configured delay.
			if (nextRation == null) {
				AdViewUtil.logInfo("nextRation is null!");
				resetRollover(getAdRation(adCode));
				rotateThreadedDelayed(context, adCode);
				return;
			}

			if (AdViewUtil.isScreenLocked(context)) {
				AdViewUtil.logInfo("screen is locked");
				rotateThreadedDelayed(context, adCode);
				return;
			}

			if (!com.brinotia.baby.sub.util.a.isConnectInternet(context)) {
				AdViewUtil.logInfo("network is unavailable");
				// Without network, the retry comes after a fixed 5 seconds.
				rotateThreadedPri(context, adCode, 5);
				return;
			}

			if(this.getAcitveRation(adCode) != null) 
			{
			  AdViewUtil.logInfo("Showing ad:\nname: " + nextRation.name);
			}

			// Cancels a still-pending delayed rotation so that two timers do not run for the same
			// code.
			if (rotateTasks.get(adCode) != null) {
				if (!((ScheduledFuture) rotateTasks.get(adCode)).isDone()) {
					AdViewUtil.logInfo("rotateTask will be canceled, now");
					((ScheduledFuture) rotateTasks.get(adCode)).cancel(true);
				}
			}

			View adLayout = getView(this, adCode);
			if (adLayout == null) {
				AdViewUtil.logInfo("Banner run error, need re-init");
				// The listener is given the code with the suffix removed, so home_banner is
				// reported as home. No retry is scheduled here.
				AdViewBannerListener listener = (AdViewBannerListener) getAdInteface(adCode, "_banner");
				if(listener!=null) {
					listener.onAdFailed(adCode.replace("_banner", ""));
				}
				return;
			}

			AdViewAdapter adAdapter = getAdAdapter(adCode);
			if (adAdapter != null) {
				// A stopped adapter whose layout is hidden ends the cycle: nothing is rescheduled
				// for this code.
				if (adAdapter.isBannerStoped() && !adLayout.isShown()) {
					AdViewUtil.logInfo("banner stop request, will be removed");
					return;
				}
			}
			if (!adLayout.isShown()) {
				AdViewUtil.logInfo("Banner isn't shown");
				rotateThreadedDelayed(context, adCode);
				return;
			} else {
				AdViewManager.d callback = new AdViewManager.d();
			    AdViewAdapter adapter = AdViewAdapter.handleAd(context, this, nextRation);
			    if (adapter != null) {
			      ((AdViewLayout) adLayout).updateInterface(adapter, callback);
			      adapter.setAdapterCallback(callback);
			      storeAdapter(adCode, adapter);
			      callback.a(this, nextRation);
			    }
			}
		} catch (Throwable t) {
			// Any failure in this pass moves to the rollover ration instead of retrying the same
			// one.
			AdViewUtil.logWarn("Caught an exception in adapter:", t);
			rotatePriAd(context, adCode);
		}
	}

	public void init(InitConfiguration config, String[] enableAdNetworks) {
		super.init(config, enableAdNetworks,"_banner");
	}

	public void requestAd(Context context, String adCode) {
		requestAd(context, adCode, null);
	}

	public void requestAd(Context context, String adCode, AdViewBannerListener adViewAdInterface) {
		setAdListener(adCode, "_banner", adViewAdInterface);
		getScheduler().execute(new c(context, this, adCode, "_banner"));
	}

	@Override
	protected void rotateAd( Context context,  String adCode) {
		AdViewUtil.logInfo("Rotating Ad");
		com.brinotia.baby.util.obj.Ration nextRation = this.getRation(getAdRation(adCode));
		getAdRation(adCode).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, adCode));
	}

	@Override
	protected void rotatePriAd( Context context,  String adCode) {
		AdViewUtil.logInfo("Rotating Pri Ad");
		com.brinotia.baby.util.obj.Ration nextRation = getRollover(getAdRation(adCode).getRollovers());
		getAdRation(adCode).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, adCode));
	}

	@Override
	protected void rotateThreadedDelayed(Context context, String adCode) {
		// The delay in seconds comes from the ration's extra settings.
		int delay = this.getAdRation(adCode).getExtra().ad;
		AdViewUtil.logInfo("Will call rotateAd() in " + delay + " seconds");
		ScheduledFuture sf = getScheduler().schedule(new e(context, this, adCode), delay, TimeUnit.SECONDS);
		rotateTasks.put(adCode, sf);
	}

	@Override
	protected void rotateThreadedPri(Context context, String adCode,  int seconds) {
		// These futures are not stored in rotateTasks, so handle cannot cancel them.
		getScheduler().schedule(new f(context, this, adCode), seconds, TimeUnit.SECONDS);
	}
}
