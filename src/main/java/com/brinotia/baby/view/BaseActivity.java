/*
 * Base screen for the app's activities: onCreate hides the title, creates the SettingDao and
 * inflates the layout each subclass names in getLayoutId, and resume and pause are reported to the
 * analytics agent. It also shares helpers: sound playback through one MediaPlayer kept in
 * Constant.player, a bottom banner gated on VIP status, network and an online control query,
 * header text, a progress dialog and a Lesson-to-MasterWord list view.
 */
package com.brinotia.baby.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.baidu.mobads.AdView;
import com.brinotia.baby.R;
import com.brinotia.baby.bmob.OnlineControl;
import com.brinotia.baby.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import com.brinotia.baby.interfaces.AdViewBannerListener;
import com.brinotia.baby.manager.AdViewBannerManager;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import cn.quavotia.model.data.MasterWord;

import java.io.IOException;
import java.util.AbstractList;
import java.util.List;
import java.util.Random;

public abstract class BaseActivity extends Activity implements
		AdViewBannerListener {
	protected AdView adView;
	protected SettingDao settingDao;
	private ProgressDialog dialog;

	public static final String AD_KEY = "YOUR_ADVIEW_APP_KEY";
	/**
	 * Only ever cleared, by the online control query in initAd; once false, showAd adds no banner
	 * for the rest of this activity instance.
	 */
	private boolean showAd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView. settingDao is set here so
		// subclasses can use it right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingDao = new SettingDao(this);
		setContentView(getLayoutId());
	}

	/**
	 * 返回按钮
	 */
	public void showBack(View v) {
		finish();
	}
	public void showSetting(View v){
		startActivity(new Intent(this, SettingActivity.class));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}


	@Override
	public void onAdClick(String id) {

	}

	@Override
	public void onAdClose(String id) {

	}

	@Override
	public void onAdDisplay(String id) {

	}

	@Override
	public void onAdFailed(String id) {

	}

	@Override
	public void onAdReady(String id) {

	}
	/**
	 * 播放指定的声音
	 * @param key
	 */
	protected void playSound(String key){
		if(Constant.voiceEnable){
			//先关闭当前的声音
			if(Constant.player!=null){
				Constant.player.stop();
				Constant.player.release();
				Constant.player=null;
			}
			try {
				//播放指定的声音
				AssetFileDescriptor afd = getResources().getAssets().openFd("voice/"+ key+".mp3");
				if(afd!=null){
					Constant.player=new MediaPlayer();
					Constant.player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
					Constant.player.prepare();
					Constant.player.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}       
		}
	}

	protected void showErrorSound() {
		Random r = new Random();
		// nextInt(length) returns 0 to length - 1, so with three sounds the index is 0, 1 or 2; an
		// empty array makes nextInt throw.
		int index = r.nextInt(Constant.SOUND_ERROR.length);
		playSound(Constant.SOUND_ERROR[index]);
	}

	protected void showWinSound() {
		Random r = new Random();
		int index = r.nextInt(Constant.SOUND_WIN.length);
		playSound(Constant.SOUND_WIN[index]);
	}

	protected void playSound(int id) {

		if (Constant.voiceEnable) {
			if (Constant.player != null) {
				Constant.player.stop();
				Constant.player.release();
				Constant.player = null;
			}
			Constant.player = MediaPlayer.create(this, id);
			Constant.player.start();
		}
	}
	/**
	 * 初始化广告
	 */
	protected void initAd(int position) {
		if (!Constant.vip) {
			if (NetworkUtils.isNetworkConnected(this)) {
				// 查询在线开关，命中则不显示广告
				BmobQuery<OnlineControl> query = new BmobQuery<OnlineControl>();
				query.addWhereEqualTo("versionName", getVersionName());
				query.addWhereEqualTo("channel", getChannel());
				query.addWhereEqualTo("feature", "ad");
				query.findObjects(this, new FindListener<OnlineControl>() {

					@Override
					public void onSuccess(List<OnlineControl> list) {
						if (list != null && list.size() > 0) {
							showAd = false;
						}
						showAd(position);
					}

					@Override
					public void onError(int code, String msg) {
						showAd(position);
					}

				});
			}
		}
	}

	protected void initAd() {
		initAd(Gravity.BOTTOM);
	}

	protected void setHeaderText(String text) {
		TextView header = (TextView) findViewById(R.id.tv_header_title);
		if (header != null) {
			header.setText(text);
		}
	}

	protected void setHeaderText(int resId) {
		setHeaderText(getString(resId));
	}

	/** The old word list's lessons as the word entries the shared adapters show (a live view). */
	protected static List<MasterWord> asWords(final List<Lesson> lessons) {
		return new AbstractList<MasterWord>() {
			public MasterWord get(int i) {
				Lesson lesson = lessons.get(i);
				MasterWord word = new MasterWord();
				word.setId(lesson.getId());
				word.setContent(lesson.getName());
				word.setStar(lesson.getScore());
				return word;
			}

			public int size() {
				return lessons.size();
			}
		};
	}

	private void showAd(int position) {
		if (!Constant.vip) {
			if (showAd) {
				AdViewBannerManager.getInstance(this).requestAd(this, AD_KEY, this);
				View adview = AdViewBannerManager.getInstance(this).getAdViewLayout(this, AD_KEY);
				if (adview != null) {
					// The shared banner view may still sit in an earlier screen's parent; a View
					// can have only one parent, so that parent is emptied before adding it here.
					ViewGroup parent = (ViewGroup) adview.getParent();
					if (parent != null) {
						parent.removeAllViews();
					}
					adview.setTag(AD_KEY);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					// 底部
					params.gravity = Gravity.BOTTOM;
					addContentView(adview, params);
				}
			}
		}

	}
	
	
	protected void showDialog(String msg) {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setCancelable(true);
			}
			dialog.setMessage(msg);
			dialog.show();
		} catch (Exception e) {
		}
	}

	protected void hideDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * [获取应用程序版本号]
	 * 
	 * @return 当前应用的版本号
	 */
	public  String getVersionName() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;

		} catch (Exception e) {
		}
		return version;
	}
	/**
	 * 获取渠道名称
	 * @return 渠道名称
	 */
	protected String getChannel() {
		String channelName="official";
		// 获取渠道名称
		try {
			ApplicationInfo appInfo = this.getPackageManager() .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// The "official" fallback applies only when the lookup throws; a missing UMENG_CHANNEL
			// key gives null from Bundle.getString.
			channelName= appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelName;
	}
	public abstract int getLayoutId();
	@Override
	protected void onDestroy() {
		// adView is not assigned in this class; a subclass that sets it has it destroyed here
		// before super.onDestroy.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}		
		super.onDestroy();
	}
}
