/*
 * Bridges a video ad manager to the shared adapter base. load registers the class under
 * networkType() plus "_video" when the video interface class loads. initAdapter keeps the ration
 * key and context, and handle builds the video manager from the ration's publisherId and key2 with
 * this adapter as listener. The manager's callbacks are passed on to the base class's received,
 * failed, start, end and closed hooks with the stored context, key and ration.
 */
package com.brinotia.baby.video.adapters;

import android.content.Context;

import com.brinotia.baby.AdapterRegistry;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.manager.AdViewManager;
import com.brinotia.baby.sub.video.AdViewVideoInterface;
import com.brinotia.baby.sub.video.AdViewVideoManager;
import com.brinotia.baby.util.AdViewUtil;
import com.brinotia.baby.util.obj.Ration;

public class AdViewBIDVideoAdapter extends AdViewAdapter implements
		AdViewVideoInterface {
	private String key;
	private Context activity;
	AdViewVideoManager videoMgr;
	
	public static void load(AdapterRegistry adRegistry) {
		try{
			Class<?> c = Class.forName("com.brinotia.baby.sub.video.AdViewVideoInterface");
			if(c != null) {
				// With networkType() returning 998, the registry key becomes "998_video".
				adRegistry.register(networkType() + "_video", AdViewBIDVideoAdapter.class);
			}
		} catch(ClassNotFoundException e) {
			// video SDK not present; adapter is not registered
		}
	}
	
	private static int networkType() {
		return 998;
	}

	@Override
	public void initAdapter(Context context, AdViewManager adViewManager,
			Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		key=ration.key;
		activity=context;
		
	}
	@Override
	public void handle() {
		AdViewUtil.logInfo("Into AdBid");
		if (this.adViewManagerReference.get() != null) {
			// The manager is created only while the manager reference still holds its target;
			// showInstl calls play on this field, so it depends on handle having run.
			videoMgr = new AdViewVideoManager(activity, ration.publisherId,ration.key2,this,false);
		}
	}
	@Override
	public void showInstl(Context context) {

		super.showInstl(context);
		videoMgr.play(activity);
	
	}
	
	@Override
	public void clean() {

	}
	@Override
	public void onFailedReceivedVideo(String errorCode) {
		super.onAdFailed(activity,key,ration);
		AdViewUtil.logInfo("onFailedReceivedVideo");
	}
	@Override
	public void onPlayedError(int p) {
		AdViewUtil.logInfo("errorCode:" + p);
		super.onAdFailed(activity,key,ration);
		
	}
	@Override
	public void onReceivedVideo(String key) {

		// Passes this.key, saved in initAdapter, not the key argument of the callback.
		super.onAdRecieved(activity,this.key,ration);
		AdViewUtil.logInfo("onReceivedVideo");
	}
	@Override
	public void onVideoClosed() {
		super.onAdClosed(activity,key,ration);
		AdViewUtil.logInfo("onVideoClosed");
	}
	@Override
	public void onVideoFinished() {
		super.onAdEndPlay(activity, key, ration,true);
		AdViewUtil.logInfo("onVideoFinished");
		
	}
	@Override
	public void onVideoStartPlayed() {
		super.onAdStartPlay(activity, key, ration);
		AdViewUtil.logInfo("onVideoStartPlayed");
	}
	
}
