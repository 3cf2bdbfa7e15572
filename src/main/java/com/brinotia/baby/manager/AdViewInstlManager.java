/*
 * Runs interstitial ads as a process-wide singleton on top of AdViewManager, with _instl as the
 * key suffix. requestAd registers the listener and submits a task, and handle builds an adapter
 * for the active ration and stores it. The public accessors take the plain code and append the
 * suffix to find that stored adapter. getInstlView, showAd, the report methods and
 * destoryInstlView therefore act only after an adapter has been stored. There is no timed
 * rotation: rotateThreadedDelayed does nothing, and a thrown failure moves to the rollover ration.
 */
package com.brinotia.baby.manager;

import android.content.Context;
import android.view.View;

import com.brinotia.baby.InitConfiguration;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.interfaces.AdViewInstlListener;
import com.brinotia.baby.util.AdViewUtil;

import java.util.concurrent.TimeUnit;

public class AdViewInstlManager extends AdViewManager {
	private static AdViewInstlManager instance;

	private AdViewInstlManager(Context context) {
		super(context);
	}

	/**
	 * The first caller's context builds the instance.
	 */
	public static AdViewInstlManager getInstance(Context context) {
		if (instance == null)
			instance = new AdViewInstlManager(context);
		return instance;
	}
	/**
	 * 销毁对象
	 * @param adCode 第三方告诉接口返回回来的ADCODE
	 */
	public void destoryInstlView(String adCode) {
		// Does nothing when no adapter is stored for the code.
		AdViewAdapter adAdapter = super.getAdAdapter(adCode + "_instl");
		if (adAdapter != null)
			adAdapter.clean();
	}
	/**
	 * 从缓存中获取View
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	public View getInstlView(String adCode) {
		// Returns null when no adapter is stored or it has no content view.
		AdViewAdapter adAdapter = super.getAdAdapter(adCode + "_instl");
		View adView = null;
		if (adAdapter != null)
			adView = adAdapter.getContentView();
		return adView;
	}
	/**
	 * 处理广告
	 * @param context
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	@Override
	protected void handle( Context context,  String adCode) {
		try {
			com.brinotia.baby.util.obj.Ration nextRation = getAcitveRation(adCode);
			AdViewInstlListener listener = (AdViewInstlListener) getAdInteface(adCode, "_instl");
			// Unlike the banner manager, a missing ration or network only notifies the listener,
			// with the suffix removed, and schedules no retry.
			if (nextRation == null) {
				AdViewUtil.logDebug("nextRation is null!");
				if(listener != null) {
					listener.onAdFailed(adCode.replace("_instl", ""));
				}
				return;
			}

			if (!com.brinotia.baby.sub.util.a.isConnectInternet(context)) {
				AdViewUtil.logInfo("network is unavailable");
				if(listener != null) {
					listener.onAdFailed(adCode.replace("_instl", ""));
				}
				return;
			}
			AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			// If no adapter comes back, nothing is stored and the listener is not told.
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
			// A thrown failure retries with the next rollover ration.
			rotatePriAd(context, adCode);
		}
	}
	/**
	 * @param config 初始化配置
	 * @param enableAdNetworks 第三方告诉接口返回回来的ADCODE 
	 */
	public void init(InitConfiguration config, String[] enableAdNetworks) {
		super.init(config, enableAdNetworks,"_instl");
	}
	/**
	 * 插屏广告被点击事件上报
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	public void reportClick(String adCode) {
		AdViewAdapter adapter = super.getAdAdapter(adCode + "_instl");
		if (adapter != null){
		  // The adapter receives the code as passed, without the suffix.
		  adapter.reportClick(null,adCode);
		} else {
		  AdViewUtil.logInfo("instl adapter is null report click failed");
		}
	}
	/**
	 * 插屏广告展示事件上报
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	public void reportImpression(String adCode) {
		AdViewAdapter adapter = super.getAdAdapter(adCode + "_instl");
		if (adapter != null) {
		  adapter.reportImpression(null,adCode);
		} else {
		  AdViewUtil.logInfo("instl adapter is null report impression failed");
		}
	}
	
	/**
	 * 请求广告
	 * @param context
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	public void requestAd(Context context, String adCode) {
		requestAd(context, adCode, null);
	}
	
	/**
	 * 请求广告
	 * @param context
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 * @param adViewAdInterface 广告事件监听
	 */
	public void requestAd(Context context, String adCode, AdViewInstlListener adViewAdInterface) {
		setAdListener(adCode, "_instl", adViewAdInterface);
		getScheduler().execute(new c(context,this,adCode, "_instl"));
	}
	/**
	 * 广告轮询规则
	 * @param context
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	@Override
	protected void rotateAd(Context context, String adCode) {
		AdViewUtil.logInfo("Rotating Ad");

		// Both rotateAd and rotatePriAd draw the next ration from the rollover list, so the two
		// paths behave the same here.
		com.brinotia.baby.util.obj.Ration nextRation = this
				.getRollover(getAdRation(adCode).getRollovers());
		getAdRation(adCode).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, adCode));		
	}
	/**
	 * 广告轮询规则
	 * @param context
	 * @param adCode 第三方告诉接口返回回来的ADCODE 
	 */
	@Override
	protected void rotatePriAd(Context context, String adCode) {
		AdViewUtil.logInfo("Rotating Pri Ad");
		com.brinotia.baby.util.obj.Ration nextRation = this
				.getRollover(getAdRation(adCode).getRollovers());
		getAdRation(adCode).setActiveRation(nextRation);
		handler.post(new AdViewManager.b(context, this, adCode));
	}

	@Override
	protected void rotateThreadedDelayed(Context context, String spaceId) {
	}
	@Override
	protected void rotateThreadedPri(Context context, String adCode,
			 int seconds) {
		getScheduler().schedule(new f(context, this, adCode), seconds,
				TimeUnit.SECONDS);
	}
	/**
	 * 展示广告
	 * @param context
	 * @param adCode 请求广告时的出入的ADCODE
	 */
	public void showAd(Context context,String adCode){
		// Showing works only once handle has stored an adapter for this code; otherwise it just
		// logs.
		AdViewAdapter adapter = super.getAdAdapter(adCode + "_instl");
		if (adapter != null) {
		  adapter.showInstl(context);
		} else {
		  AdViewUtil.logInfo("instl adapter is null ,show ad failed");
		}
	}

}
