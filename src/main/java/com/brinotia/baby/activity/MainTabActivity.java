/*
 * Hosts the app's main screen: a ViewPager of four fragment pages under four bottom tabs, with a
 * once-a-day review prompt and many click handlers that open other screens. onCreate binds the tab
 * views, builds the page list, then may show the review dialog and starts the data sync and ad
 * checks. Tab clicks and page swipes both go through updateBottomLinearLayoutSelect, so the
 * highlighted tab and status bar colour follow the visible page. The settings values it reads and
 * toggles live in SettingDao, and several handlers refresh settingFragment after changing them.
 */
package com.brinotia.baby.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import com.brinotia.baby.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.listener.IntegerListener;
import cn.quavotia.search.activity.FavedIdiomListActivity;
import cn.quavotia.search.activity.FavedPoemListActivity;
import cn.quavotia.search.activity.FullSearchActivity;
import cn.quavotia.search.activity.SearchIdiomActivity;
import cn.quavotia.search.activity.SearchPoemActivity;
import cn.quavotia.search.activity.SearchVocabularyActivity;
import cn.quavotia.service.MainAdService;
import cn.quavotia.upload.activity.UploadActivity;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.MarketUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.activity.admin.PaymentActivity;
import com.brinotia.baby.activity.word.NoteBookListActivity;
import com.brinotia.baby.activity.word.ShowQuizActivity;
import com.brinotia.baby.activity.word.WordReportActivity;
import com.brinotia.baby.adapter.ViewPagerFragmentAdapter;
import com.brinotia.baby.view.FeedbackActivity;
import com.brinotia.baby.component.DailyAmountSettingDialog;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.fragment.CourseFragment;
import com.brinotia.baby.fragment.ResourceFragment;
import com.brinotia.baby.fragment.SettingFragment;
import com.brinotia.baby.fragment.WordFragment;
import com.brinotia.baby.fragment.XiaomiFaxianFragment;
import com.brinotia.baby.fragment.XiaomiKechngFragment;
import com.brinotia.baby.service.SyncDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity.TAG";

	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Page order here is the pager index, which the tab ids in onClick and the flags in
	 * onPageSelected rely on.
	 */
	List<BaseFragment> mFragmentList = new ArrayList<>();

	ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

	ViewPager mViewPager;

	public LinearLayout llEnglish;

	public LinearLayout llCourse;

	public LinearLayout llResource;
	
	public LinearLayout llSetting;

	/**
	 * Set in initFragmetList and called by the settings toggles, so those handlers need
	 * initFragmetList to have run.
	 */
	private SettingFragment settingFragment;

	/**
	 * Stays null on channels containing "mi", because that branch adds other pages instead.
	 */
	private CourseFragment courseFragment;

	private WordFragment wordFragment;

	/**
	 * initView must run before initFragmetList, which uses mViewPager and the tab layouts and
	 * would hit null fields otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initFragmetList();
		QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
		initReviewConfirm();
		//检查是否要提交学习数据
		SyncDataService.syncWordCheck();
		//检查首页广告
		new MainAdService(this).queryMainAd();
	}

	private void initReviewConfirm() {
		// The flag defaults to 1, so the prompt is on until reviewSwitch stores 0.
		int reviewFlag = SettingDao.getInstance(getApplicationContext()).getIntValue(
				"KEY_DAILY_REVIEW_FLAG", 1);
		if (reviewFlag <= 0) {
			return;
		}
		String lastDate = SettingDao.getInstance(getApplicationContext()).getValue(
				"key_last_review_date");
		// Dates are compared as formatted strings, so a stored value from the same calendar day
		// stops the prompt.
		String today = Constant.DISPLAY_FORMAT.format(new Date());
		if (!StringUtils.isEmpty(lastDate) && today.equals(lastDate)) {
			return;
		}
		int baseCount = ScoreDao.getInstance(getApplicationContext()).getWordCountByType(Config.SCORE_TYPE_LESSON);
		// The prompt only appears once more than one page of lesson-type words exists. For example,
		// with PAGE_SIZE 10, eleven words are needed.
		if (baseCount <= Config.PAGE_SIZE) {
			return;
		}
		// Both submit and cancel store today's date, so once either button is used the prompt does
		// not return until the next day.
		QuavotiaDialog.showDialog(MainTabActivity.this,
				getString(R.string.info_review_confirm),
				getString(R.string.info_review_confirm_desc), "开始复习",
				"今日跳过", getString(R.string.info_review_confirm_hint),
				new QuavotiaDialog.DialogListener() {

					@Override
					public void submit() {
						SettingDao.getInstance(getApplicationContext()).saveSetting(
								"key_last_review_date", today);
						Intent intent = new Intent(MainTabActivity.this, ShowQuizActivity.class);
						// Review ids are turned into word text one by one through WordDB, and the
						// quiz gets that text list.
						List<Integer> wordIdList = ScoreDao.getInstance(getApplicationContext())
								.getReviewLessonIds();
						ArrayList<String> wordList = new ArrayList<>();
						if (wordIdList != null && wordIdList.size() > 0) {
							for (Integer id : wordIdList) {
								wordList.add(WordDB.findWordById(
										getApplicationContext(), id).getContent());
							}
						}
						intent.putStringArrayListExtra("param_1_",wordList);
						intent.putExtra("param_2_", 0);
						intent.putExtra("param_3_", -1);
						startActivity(intent);
					}

					@Override
					public void cancel() {
						SettingDao.getInstance(getApplicationContext()).saveSetting(
								"key_last_review_date", today);
					}

					@Override
					public void check(boolean isCheck) {

					}
				});
	}
	/**
	 * 初始化fragmnet容器
	 */
	public void initFragmetList() {
		wordFragment = new WordFragment();
		mFragmentList.add(wordFragment);
		// The channel decides the two middle pages. Either way there are four pages, so tab
		// indexes 0 to 3 stay valid.
		if (QuavotiaUtils.getChannel(this).contains("mi")) {
			mFragmentList.add(new XiaomiKechngFragment());
			mFragmentList.add(new XiaomiFaxianFragment());
		}else {
			courseFragment = new CourseFragment();
			mFragmentList.add(courseFragment);
			mFragmentList.add(new ResourceFragment());
		}

		settingFragment = new SettingFragment();
		mFragmentList.add(settingFragment);
		mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		// 页面发生变化的时候调用的事件监听器
		mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
		// 在ViewPage的适配器中添加Fragmednt ,
		mViewPager.setAdapter(mViewPagerFragmentAdapter);
		// 将状态跳转到第0个位置
		mViewPager.setCurrentItem(0);
		// A limit of 4 covers all four pages, so none is torn down when another is shown.
		mViewPager.setOffscreenPageLimit(4);
		// setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the first tab
		// is highlighted here by hand.
		updateBottomLinearLayoutSelect(true, false, false, false);//初始化选择控制器
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		mViewPager = findViewById(R.id.ViewPagerLayout);
		llEnglish = findViewById(R.id.ll_english);
		llEnglish.setOnClickListener(this);
		llCourse = findViewById(R.id.ll_course);
		llCourse.setOnClickListener(this);
		llResource = findViewById(R.id.ll_video);
		llResource.setOnClickListener(this);
		llSetting = findViewById(R.id.ll_setting);
		llSetting.setOnClickListener(this);
	}

	/**
	 * Each tab maps to the page with the same index in both channel layouts. For example,
	 * ll_course always selects page 1, whichever fragment sits there.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_english:
			mViewPager.setCurrentItem(0);
			updateBottomLinearLayoutSelect(true, false, false, false);
			break;
		case R.id.ll_course:
			if (QuavotiaUtils.getChannel(this).contains("mi")) {
				mViewPager.setCurrentItem(1);
				updateBottomLinearLayoutSelect(false, true, false, false);
			}else {
				mViewPager.setCurrentItem(1);
				updateBottomLinearLayoutSelect(false, true, false, false);
			}
			break;
		case R.id.ll_video:
			if (QuavotiaUtils.getChannel(this).contains("mi")) {
				mViewPager.setCurrentItem(2);
				updateBottomLinearLayoutSelect(false, false, true, false);
			}else {
				mViewPager.setCurrentItem(2);
				updateBottomLinearLayoutSelect(false, false, true, false);
			}
			break;
		case R.id.ll_setting:
			 mViewPager.setCurrentItem(3);
			 updateBottomLinearLayoutSelect(false, false, false, true);
			break;
		}

	}

	/**
	 * 设置底部标签的选中状态及状态栏颜色
	 */
	private void updateBottomLinearLayoutSelect(boolean english, boolean course, boolean resource,
												boolean setting) {
		llEnglish.setSelected(english);
		llCourse.setSelected(course);
		llResource.setSelected(resource);
		llSetting.setSelected(setting);
		// Only the settings tab gets the coloured status bar. Every other tab resets it to white,
		// overriding the colour set in onCreate.
		if (setting) {
			QuavotiaUtils.setStatusBarColor(this, 0xFF07B8D8);
		}else {
			QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode标示请求的标示 resultCode表示有数据
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the bottom tabs in sync when the user swipes instead of tapping.
	 */
	class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
		// position:当前页面，及你点击滑动的页面
		// positionOffset:当前页面偏移的百分比
		// positionOffsetPixels:当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			Logger.d(TAG, "onPageSelected");
			// Sized to the four tabs. mFragmentList always holds exactly four pages (word, two
			// channel pages, settings), so position is 0 to 3. A fifth page would throw here.
			boolean[] positions = new boolean[4];
			// Exactly one flag is true, and it matches the new page index.
			positions[position] = true;
			updateBottomLinearLayoutSelect(positions[0], positions[1], positions[2], positions[3]);
		}

		// state ==1的时候表示正在滑动，state==2的时候表示滑动完毕了，state==0的时候表示什么都没有做,就是停在那。
		@Override
		public void onPageScrollStateChanged(int state) {
			Logger.d(TAG, "onPageScrollStateChanged");
		}
	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms exits. For example, a press at t+1500 after one at t
			// finishes, but one at t+2500 shows the hint again and resets the timer.
			if (System.currentTimeMillis() - firstTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, the whole process is ended, not just this screen.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showCourseUpload(View view) {
		// An empty stored union id counts as not logged in, and uploading then opens login
		// instead.
		if (StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		startActivity(new Intent(this, UploadActivity.class));
	}

	public void showRightWord(View view) {
		int rightCount = ScoreDao.getInstance(getApplicationContext()).getWordCount(
				Config.SCORE_TYPE_LESSON, 1);
		// With no words of this result type, the tap does nothing. The report gets 1 for this
		// list, and the next two handlers pass 0 and -1 the same way.
		if (rightCount <= 0) {
			return;
		}
		Intent intent = new Intent(this, WordReportActivity.class);
		intent.putExtra("param_1_", 1);
		startActivity(intent);
	}

	public void showFimiliarWord(View view) {
		int fimiliarCount = ScoreDao.getInstance(getApplicationContext()).getWordCount(
				Config.SCORE_TYPE_LESSON, 0);
		if (fimiliarCount <= 0) {
			return;
		}
		Intent intent = new Intent(this, WordReportActivity.class);
		intent.putExtra("param_1_", 0);
		startActivity(intent);
	}

	public void showWrongWord(View view) {
		int wrongCount = ScoreDao.getInstance(getApplicationContext()).getWordCount(
				Config.SCORE_TYPE_LESSON, -1);
		if (wrongCount <= 0) {
			return;
		}
		Intent intent = new Intent(this, WordReportActivity.class);
		intent.putExtra("param_1_", -1);
		startActivity(intent);
	}

	public void showDailyAmount(View view) {
		// The chosen amount is stored as a string under key_page_size, then the settings page
		// redraws it and the value is sent as a "daily" event.
		new DailyAmountSettingDialog(this, new IntegerListener() {
			@Override
			public void select(int value) {
				SettingDao.getInstance(getApplicationContext()).saveSetting(
						"key_page_size", String.valueOf(value));
				settingFragment.initDailyAmount();
				UmengEvent.pushEvent(getApplicationContext(),"daily",String.valueOf(value));
			}
		}).show();
	}

	/**
	 * Supplies the layout holding the pager and the four tab ids that initView looks up.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_main_tab;
	}

	/**
	 * 显示我的图片
	 * @param view
	 */
	public void showMyImages(View view) {
		startActivity(new Intent(this, MyImageManageListActivity.class));
	}

	/**
	 * 显示收藏夹
	 * @param view
	 */
	public void showFavorite(View view) {
		startActivity(new Intent(this, CourseManageActivity.class));
	}

	/**
	 * 显示分类管理
	 * @param view
	 */
	public void showCourseType(View view) {
		startActivity(new Intent(this, CategoryManageActivity.class));
	}

	/**
	 * 显示版本列表
	 * @param view
	 */
	public void showVersion(View view) {
		// The guard covers the "mi" channel, where no CourseFragment exists and the tap is
		// ignored.
		if (courseFragment != null) {
			courseFragment.showVersion(view);
		}
	}

	/**
	 * 显示笔记本
	 * @param view
	 */
	public void showNoteBook(View view) {
		startActivity(new Intent(this, NoteBookListActivity.class));
	}

	/**
	 * 显示赞助
	 * @param view
	 */
	public void showPayment(View view) {
		// Unlike showCourseUpload, this shows a toast before sending a logged-out user to login.
		if (StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
			ToastUtils.showSystemLongToast(getApplicationContext(), "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			startActivity(new Intent(this, PaymentActivity.class));
		}

	}

	/**
	 * 显示关于
	 * @param view
	 */
	public void showAbout(View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/**
	 * 显示应用市场
	 * @param view
	 */
	public void showMarket(View view) {
		MarketUtils.showMarket(this, getPackageName());
	}

	/**
	 * 搜索
	 * @param view
	 */
	public void showSearch(View view) {
		startActivity(new Intent(this, FullSearchActivity.class));
	}

	/**
	 * 分享
	 * @param view
	 */
	@Override
	public void shareApp(View view) {
		new ShareDialog(this).show();
	}

	/**
	 * 显示超赞App
	 * @param view
	 */
	public void showPromote(View view) {
		startActivity(new Intent(this, ScoreActivity.class));
	}

	/**
	 * 显示意见反馈
	 * @param view
	 */
	public void showFeedback(View view) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	/**
	 * 拼音发音
	 * @param view
	 */
	public void pinyinSwitch(View view) {
		int flag = SettingDao.getInstance(getApplicationContext()).getIntValue(
				"KEY_PINYIN_VOICE_FLAG", 0);
		// The flag toggles between 0 and 1. The default 0 becomes 1 on the first tap, and any
		// other stored value is folded back into that range.
		flag = (flag + 1) % 2;
		SettingDao.getInstance(getApplicationContext()).saveSetting(
				"KEY_PINYIN_VOICE_FLAG", String.valueOf(flag));
		settingFragment.initPinyinVoiceView();
	}

	/**
	 * 复习设置
	 * @param view
	 */
	public void reviewSwitch(View view) {
		int flag = SettingDao.getInstance(getApplicationContext()).getIntValue(
				"KEY_DAILY_REVIEW_FLAG", 1);
		// Starts from the default 1, so the first tap stores 0, and initReviewConfirm then returns
		// early on later launches.
		flag = (flag + 1) % 2;
		SettingDao.getInstance(getApplicationContext()).saveSetting(
				"KEY_DAILY_REVIEW_FLAG", String.valueOf(flag));
		settingFragment.initReviewView();
	}

	/**
	 * 用户登录初始化处理
	 */
	public void initUserView() {
		// Guarded because it may be called before initFragmetList has created the settings page.
		if (settingFragment != null) {
			settingFragment.initUser();
		}
	}

	/**
	 * 个人信息
	 * @param view
	 */
	public void showLogin(View view) {
		// Same login test as showCourseUpload: without a stored union id the user goes to login,
		// otherwise to account settings.
		if (StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			startActivity(new Intent(this, AccountSettingActivity.class));
		}
	}

	/**
	 * 显示收藏的成语
	 * @param view
	 */
	public void showFavedIdiom(View view) {
		startActivity(new Intent(this, FavedIdiomListActivity.class));
	}

	/**
	 * 显示搜索词典
	 * @param view
	 */
	public void showSearchVocabulary(View view) {
		startActivity(new Intent(this, SearchVocabularyActivity.class));
	}

	/**
	 * 显示搜索成语
	 * @param view
	 */
	public void showSearchIdiom(View view) {
		startActivity(new Intent(this, SearchIdiomActivity.class));
	}

	/**
	 * 显示收藏的诗
	 * @param view
	 */
	public void showFavedPoem(View view) {
		startActivity(new Intent(this, FavedPoemListActivity.class));
	}

	/**
	 * 显示搜索诗
	 * @param view
	 */
	public void showSearchPoem(View view) {
		startActivity(new Intent(this, SearchPoemActivity.class));
	}
}
