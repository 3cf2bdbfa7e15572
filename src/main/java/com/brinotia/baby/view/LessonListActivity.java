/*
 * Lists lessons a page at a time in a grid, with a text filter, a star score per page and links to
 * the quiz, the notebook and payment. loadData refills one words list from LessonDao and updates
 * the adapter, which reads it through asWords. An unfiltered page is saved to settings and
 * restored in onCreate. A Bmob query sets the payment limit flag that showAdTip reads.
 */
package com.brinotia.baby.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonListItemAdapter;
import com.brinotia.baby.bmob.OnlineControl;
import com.brinotia.baby.data.Constant;
import com.brinotia.baby.db.dao.LessonDao;
import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.listener.CloseApplicationKeyEventHandler;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.utils.NetworkUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程单词列表
 */
public class LessonListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private LessonDao dao;
	private ScoreDao scoreDao;
	/**
	 * Created once, then cleared and refilled in place; the adapter reads a live view of this same
	 * list, so swapping in a new list would leave the grid showing old rows.
	 */
	private List<Lesson> words;
	private int page = 0;
	private LessonListItemAdapter adapter;


	private EditText etFilter;


	/**
	 * 加载数据
	 */
	private void loadData() {
		String filter=etFilter.getText().toString();
		
		if (words == null) {
			words = new ArrayList<Lesson>();
		}
		words.clear();
		words.addAll(dao.getLesson(page,filter));
		// Only unfiltered pages are saved, so the page restored on the next start never comes from
		// a filtered search.
		if(StringUtils.isEmpty(filter)){
			//非模糊搜索时，记录到配置文件中
			settingDao.saveSetting("key_latest_page", ""+page);
		}

		// The first call only builds the adapter; onCreate attaches it to the grid afterwards, so
		// loadData must run before setAdapter.
		if (adapter == null) {
			adapter = new LessonListItemAdapter(this, asWords(words));
		} else {
			adapter.notifyDataSetChanged();
		}
		//显示当前分数
		showScore();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new LessonDao(this);
		scoreDao = ScoreDao.getInstance(this);
	
		etFilter = (EditText) findViewById(R.id.et_filter);
		etFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any filter change goes back to page 0, since the old page number may lie past
				// the end of the filtered results.
				page=0;
				loadData();
			}
		});
		
		//获得最后一次打开的课程
		String latestPage=settingDao.getValue("key_latest_page", "0");
		page=Integer.parseInt(latestPage);
		loadData();
		GridView gvLessonList = (GridView) findViewById(R.id.word_list);
		gvLessonList.setOnItemClickListener(this);
		gvLessonList.setAdapter(adapter);
		//检查支付版本
		initPayment();
		showAdTip(Gravity.BOTTOM);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_list_lesson;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Lesson lesson = words.get(position);
		
		Intent intent = new Intent(this, ShowLessonActivity.class);
		intent.putExtra("intent_lesson_id", lesson.getId());
		startActivity(intent);
	}

	/**
	 * 上一页
	 */
	public void previousPage(View v) {
		if (page > 0) {
			page--;
			loadData();
		}
	}

	/**
	 * 下一页
	 */
	public void nextPage(View v) {
		String filter=etFilter.getText().toString();
		// Fetches the next page only to check that it is non-empty, so paging forward stops at the
		// last page with results; loadData then queries that page again.
		List<Lesson> tempList = dao.getLesson(page + 1,filter);
		if (tempList.size() > 0) {
			page++;
			loadData();
		}
	}

	public void showQuiz(View v) {
		Intent intent = new Intent(this, ShowQuizActivity.class);
		intent.putExtra("intent_page_id", page);
		startActivity(intent);
	}

	/**
	 * 显示每页的得分
	 */
	private void showScore(){
		int score=scoreDao.getScore(page, Config.SCORE_TYPE_PAGE);
		ImageView ivPageScore = (ImageView) findViewById(R.id.page_score);
		if(score>0){
			ivPageScore.setVisibility(View.VISIBLE);
			ivPageScore.setImageResource(getScoreImage(score));
		}else{
			ivPageScore.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据不同的符合显示不同的图片
	 * @param score
	 * @return
	 */
	private int getScoreImage(int score){
		// Scores 1 to 3 map to star images and anything else to the star background, though
		// showScore hides the image for 0 or below.
		int img=0;
		switch (score) {
		case 1:
			img=R.drawable.star_1;
			break;
		case 2:
			img=R.drawable.star_2;
			break;
		case 3:
			img=R.drawable.star_3;
			break;
		default:
			img=R.drawable.star_bg;
			break;
		}
		return img;
	}
	public void showNoteBook(View v) {
		Intent intent = new Intent(this, NoteBookListActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		showScore();
	}

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Check if we want to intercept the key
       CloseApplicationKeyEventHandler keyHandler = new CloseApplicationKeyEventHandler(
               this);

       if (keyHandler.onKeyDown(event))
           return true;

       return super.onKeyDown(keyCode, event);
   }

   
   
   
   private void showAdTip(int position){
	   Button btnAd = (Button) findViewById(R.id.btn_myad);
	   // Reads paymentLimited as it stands when onCreate runs. initPayment answers asynchronously,
	   // so its result shows up on a later onCreate.
	   if(!Constant.paymentLimited&&!Constant.vip){
		   btnAd.setVisibility(View.VISIBLE);
	   }else{
		   btnAd.setVisibility(View.GONE);
	   }
   }
   public void showPayment(View v) {
	   
		Intent intent = new Intent(this, PaymentActivity.class);
		startActivity(intent);
	}
   /**
    * 查询在线开关，判断当前版本和渠道是否限制支付
    */
	private void initPayment() {
		if (NetworkUtils.isNetworkConnected(this)) {
			BmobQuery<OnlineControl> query = new BmobQuery<OnlineControl>();
			query.addWhereEqualTo("versionName", getVersionName());
			query.addWhereEqualTo("channel", getChannel());
			query.addWhereEqualTo("feature", "pay");
			query.findObjects(this, new FindListener<OnlineControl>() {
				
				@Override
				public void onSuccess(List<OnlineControl> arg0) {
					// Any matching row for this version, channel and feature "pay" limits payment;
					// an error keeps the previous value.
					if (arg0 != null && arg0.size() > 0) {
						Constant.paymentLimited = true;

				
					}else{
						Constant.paymentLimited=false;
					}
				}
				
				@Override
				public void onError(int arg0, String arg1) {
				}
				
			});
		}
	}
}
