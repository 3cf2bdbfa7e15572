/*
 * Searches WordDB as the user types or speaks and shows the matches in a grid. Tapping a match
 * opens the word screen on the full result list at that position. keyword holds the current query,
 * set from the text field on every edit or from a speech result, and refreshView reloads words
 * from it. Voice search first needs microphone permission, then opens a speech dialog whose
 * callback feeds the recognized text back into the field and the results.
 */
package com.brinotia.baby.activity.word;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.RequiresApi;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.WordDB;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.PermissionUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.LessonListSmallItemAdapter;
import com.brinotia.baby.ai.asr.AsrSearchDialog;
import com.brinotia.baby.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchWordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText etFilter;
	private GridView gvResult;
	
	private List<MasterWord> words;
	private LessonListSmallItemAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_word_search;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		initData();
	}
	
	private void initView() {
		this.etFilter = findViewById(R.id.et_filter);

		this.etFilter.setFocusable(true);
		this.etFilter.setFocusableInTouchMode(true);
		this.etFilter.requestFocus();

		// The keyboard is kept visible and focus is placed in the filter field, so typing can
		// start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		this.gvResult = findViewById(R.id.gv_word_result);
	}
	
	private void initData() {
		words = new ArrayList<>();
		// The adapter holds this same list, which refreshView clears and refills.
		adapter = new LessonListSmallItemAdapter(getApplicationContext(), words);
		
		gvResult.setAdapter(adapter);
		gvResult.setOnItemClickListener(this);
		
		etFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the field, runs a new search with the full text.
				keyword = etFilter.getText().toString();
				refreshView();
			}
		});
	}
	
	/**
	 * Null until the first edit or speech result.
	 */
	private String keyword = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShowWordActivity.class);
		// The results are passed as strings along with the tapped position.
		intent.putStringArrayListExtra("param_1_", PinYinUtils.convertList(words));
		intent.putExtra("param_2_", position);
		startActivity(intent);
	}
	
	private void refreshView() {
		this.words.clear();
		this.words.addAll(WordDB.searchWords(getApplicationContext(), keyword));
		adapter.notifyDataSetChanged();
		// The grid is hidden when nothing matches.
		if(null != words && words.size() > 0) {
			gvResult.setVisibility(View.VISIBLE);
		} else {
			gvResult.setVisibility(View.GONE);
		}
	}

	/**
	 * 语音搜索，需要录音权限
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void voiceAsr(android.view.View view) {
		// Without permission this only requests it, so the user must tap again after granting it.
		if(!PermissionUtils.hasPermission(SearchWordActivity.this, PERMISSION_RECORD)) {
			PermissionUtils.forceRequestPermission(SearchWordActivity.this,
					PERMISSION_RECORD, 0,
					"录音权限说明", "用于录制读音");
			return;
		}
		showVoiceRecording();
	}

	private static String[] PERMISSION_RECORD = {
			"android.permission.RECORD_AUDIO"
	};
	protected AsrSearchDialog asrDialog;

	private void showVoiceRecording() {
		asrDialog = new AsrSearchDialog(SearchWordActivity.this, asrCallback);

		asrDialog.show();
	}

	/**
	 * 语音识别结果作为搜索关键字
	 */
	CallbackListener<String> asrCallback = new CallbackListener<String>() {
		@Override
		public void select(String str, int position) {
			// The recognized text becomes the query and is shown in the field.
			keyword = str;
			etFilter.setText(keyword);
			refreshView();
		}
	};

}
