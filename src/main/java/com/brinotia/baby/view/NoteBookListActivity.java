/*
 * Lists notebook entries a page at a time in a grid and opens a tapped entry in
 * ShowLessonActivity. loadData refills one words list from NoteBookDao for the current page and
 * notifies the adapter. initComponent hides the controls of the shared layout that this screen
 * does not use.
 */
package com.brinotia.baby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.NoteBookListItemAdapter;
import com.brinotia.baby.db.dao.NoteBookDao;
import com.brinotia.baby.model.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 生词本列表
 */
public class NoteBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private NoteBookDao dao;

	/**
	 * The adapter gets this list once and later is only notified, so the list is cleared and
	 * refilled, never replaced.
	 */
	private List<NoteBook> words;
	private int page = 0;
	private NoteBookListItemAdapter adapter;



	/**
	 * 加载数据
	 */
	private void loadData() {
		if (words == null) {
			words = new ArrayList<NoteBook>();
		}
		words.clear();
		words.addAll(dao.getNoteBook(page));

		if (adapter == null) {
			adapter = new NoteBookListItemAdapter(this, words);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new NoteBookDao(this);
	
		loadData();
		GridView gvLessonList = (GridView) findViewById(R.id.word_list);
		gvLessonList.setOnItemClickListener(this);
		// Follows loadData because the adapter is created inside the first loadData call.
		gvLessonList.setAdapter(adapter);
		//初始化组件
		initComponent();
	}
	/**
	 * 初始化组件，把原有的组件隐藏
	 */

	private void initComponent(){
		CheckBox cbNote = (CheckBox) findViewById(R.id.cb_favorite);	
		// These controls are null-checked, and their labels are hidden only when the matching
		// button exists.
		if(cbNote!=null){
			cbNote.setVisibility(View.GONE);
		}
		ImageButton ibWrite = (ImageButton) findViewById(R.id.btn_write);	
		if(ibWrite!=null){
			ibWrite.setVisibility(View.GONE);
			findViewById(R.id.tv_write).setVisibility(View.GONE);
		}
		ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);	
		if(ibVoice!=null){
			ibVoice.setVisibility(View.GONE);
			findViewById(R.id.tv_voice).setVisibility(View.GONE);
		}
		// the shared layout's add, star and quiz controls belong to the newer notebook screen
		findViewById(R.id.btn_add_notebook).setVisibility(View.GONE);
		findViewById(R.id.ib_page_score).setVisibility(View.GONE);
		findViewById(R.id.btn_quiz).setVisibility(View.GONE);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_list_notebook;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		NoteBook lesson = words.get(position);
		
		Intent intent = new Intent(this, ShowLessonActivity.class);
		intent.putExtra("intent_lesson_id", lesson.getId());
		// Adds source type 1 next to the id, which the lesson list does not send.
		intent.putExtra("intent_source_type", 1);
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
		// Moves on only when the next page has entries, so the page never goes past the last
		// non-empty one.
		List<NoteBook> tempList = dao.getNoteBook(page + 1);
		if (tempList.size() > 0) {
			page++;
			loadData();
		}
	}

	
	
}
