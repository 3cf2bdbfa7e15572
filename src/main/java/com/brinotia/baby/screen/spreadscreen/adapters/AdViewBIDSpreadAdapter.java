/*
 * Adapts a bid-based spread ad to the shared adapter callbacks. load registers the class under
 * networkType() plus "_spread" only when com.brinotia.baby.sub.a.h can be loaded. initAdapter
 * stores the activity and ration key, and handle builds the ad object from the spread manager's
 * view group and settings, then registers this adapter as its listener. Each SpreadListener
 * callback forwards its event to the matching superclass report method with the stored activity,
 * key and ration, printing rather than throwing any exception. initAdapter must run before handle,
 * which reads what it sets.
 */
package com.brinotia.baby.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brinotia.baby.InitConfiguration;
import com.brinotia.baby.AdapterRegistry;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.manager.AdViewManager;
import com.brinotia.baby.manager.AdViewSpreadManager;
import com.brinotia.baby.sub.a.h;
import com.brinotia.baby.sub.SpreadAd;
import com.brinotia.baby.sub.c.SpreadListener;
import com.brinotia.baby.util.AdViewUtil;
import com.brinotia.baby.util.obj.Ration;

public class AdViewBIDSpreadAdapter extends AdViewAdapter implements SpreadListener
{
	public static void load(AdapterRegistry registry) {
		try {
			// If the class is absent, the ClassNotFoundException is swallowed and nothing is
			// registered, so this adapter never becomes available.
			String name = "com.brinotia.baby.sub.a.h"; //check support of AdViewBIDSpreadAdapter
			Class.forName(name);
			registry.register(networkType()+"_spread", AdViewBIDSpreadAdapter.class);
		} catch (ClassNotFoundException e) {
		}
	}
	
	/**
	 * The registry key becomes this value followed by "_spread", giving "998_spread".
	 */
	private static int networkType() {
		return 998;
	}
	
	/**
	 * Stays null until handle() creates it, so cancleSpread checks it before use.
	 */
	private h adViewRTBSpread = null;	
	private Activity activity;
	private String key;
	
	public void cancleSpread(){
		try{
			if(adViewRTBSpread != null)
				adViewRTBSpread.cancel();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clean() {
		super.clean();
		// The spread object exists only once handle() has created it.
		if (adViewRTBSpread != null)
			adViewRTBSpread.destroy();
	}
	
	@Override
	public void handle() {
		// The referenced manager must be an AdViewSpreadManager, or this cast throws
		// ClassCastException.
		AdViewSpreadManager adViewSpreadManager  = (AdViewSpreadManager) adViewManagerReference.get();
		// Without an activity from initAdapter, failure is reported at once and no ad object is
		// created.
		if(activity == null) {
			super.onAdFailed(activity, key, this.ration);
		} else {
			adViewRTBSpread = new h(activity,ration.bidKey,adViewSpreadManager.viewGroup,998);

			adViewRTBSpread.setSpreadNotifyType(adViewSpreadManager.getNotifyType());
			// SPREAD_CPM selects CPM settlement and any other value CPC; likewise the HTML5 mode
			// below is 0 only for NONSUPPORT and 1 otherwise.
			adViewRTBSpread.setSettleType(AdViewManager.getConfiguration().adSpreadSettleType == InitConfiguration.AdSpreadSettleType.SPREAD_CPM ? SpreadAd.SettleType.CPM:SpreadAd.SettleType.CPC);
			((h)adViewRTBSpread).setHtml5Mode(AdViewManager.getConfiguration().html5Switcher== InitConfiguration.Html5Switcher.NONSUPPORT ? 0:1);

			// The logo and colour settings are optional; an exception here is printed and skipped
			// so the listener is still set. When both a logo URI and a resource id are present,
			// the resource id is applied last.
			try {
				if (adViewSpreadManager.getLogoUri() != null)
					adViewRTBSpread.setLogo(adViewSpreadManager.getLogoUri());
				
				if (adViewSpreadManager.getLogoResId() != 0)
					adViewRTBSpread.setLogo(adViewSpreadManager.getLogoResId());
				
				if (adViewSpreadManager.getColor() != 0)
					adViewRTBSpread.getContentView().setBackgroundColor(adViewSpreadManager.getColor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// The listener is attached only after all configuration is applied.
			adViewRTBSpread.setListener(this);
		}
	}
	
	@Override
	public void initAdapter(Context context,AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		this.key = ration.key;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
	}
	
	@Override
	public void onAdClicked(SpreadAd ad) {
		try{
			AdViewUtil.logInfo("onAdClicked");
			super.onAdClick(activity, key, this.ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdClose(SpreadAd ad) {
		try{
			AdViewUtil.logInfo("onAdClose");
			super.onAdClosed(activity, key, this.ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reports the same closed event as onAdClose.
	 */
	@Override
	public void onAdClosedByUser(SpreadAd ad) {
		try{
			AdViewUtil.logInfo("onAdClose");
			super.onAdClosed(activity, key, this.ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup adContainer, int timeLeft,int skipTime) {
		try{
			AdViewUtil.logInfo("onAdCustomCallback");
			super.onAdSpreadNotifyCustom(activity, key, this.ration, adContainer, timeLeft, skipTime);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Ready events are not reported; only receipt, display, click, close, failure and custom
	 * notify reach the superclass.
	 */
	@Override
	public void onAdReady(SpreadAd ad) {
	}

	@Override
	public void onConnectFailed(SpreadAd ad, String error) {
		try{
			AdViewUtil.logInfo("onConnectFailed:"+error);
			super.onAdFailed(activity, key, ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onDisplayed(SpreadAd ad) {
		try{
			super.onAdDisplyed(activity, key, ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceivedAd(SpreadAd ad) {
		try{
			AdViewUtil.logInfo("onReceivedAd");
			super.onAdRecieved(activity, key, ration);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
