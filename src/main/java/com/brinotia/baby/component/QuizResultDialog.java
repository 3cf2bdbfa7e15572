/*
 * Shows a quiz result popup with a star image chosen from the score and a grid of the quiz's
 * words. A back button closes both the popup and the host activity. A share button renders the
 * result layout, with a QR code attached, into a bitmap and passes it to a share dialog. The type
 * value decides the grid layout and what a tap opens: for type 1, a three-column grid where a tap
 * opens a detail screen for that entry's content; otherwise, a word viewer given the whole list
 * and the tapped position.
 */
package com.brinotia.baby.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.model.data.MasterCommon;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ShowWordActivity;
import com.brinotia.baby.adapter.ResultWordAdapter;
import com.brinotia.baby.utils.PinYinUtils;

import java.util.List;

public class QuizResultDialog extends Dialog implements AdapterView.OnItemClickListener{

	private Activity activity = null;
	
	protected int score = 0;

	private List<MasterCommon> words;
	
	private ResultWordAdapter adapter;
	
	/**
	 * Stays 0 through the three-argument constructor; only 1 changes the column count and the
	 * click target.
	 */
	private int type = 0;
	
	public QuizResultDialog(Activity context, int score, List<MasterCommon> words) {
		this(context, score, words, 0);
	}

	public QuizResultDialog(Activity context, int score, List<MasterCommon> words, int type) {
		super(context, R.style.dialogNoBg);
		this.activity = context;
		this.score = score;
		this.words = words;
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_quiz_result);
		ImageView star = (ImageView)findViewById(R.id.iv_quiz_score);
		star.setImageResource(QuavotiaUtils.getStarImage(score));
		
		GridView listResult = (GridView)findViewById(R.id.gv_quiz_result);
		// For any type other than 1, the grid keeps the column count set in the layout resource.
		if(type == 1) {
			listResult.setNumColumns(3);
		}
		// The adapter gets the same list that onItemClick indexes, so a grid position maps
		// straight to an entry in words.
		adapter = new ResultWordAdapter(getContext(), words, type);
		listResult.setAdapter(adapter);
		listResult.setOnItemClickListener(this);
		
		Button btnBack = (Button)findViewById(R.id.btn_quiz_back);
		btnBack.setOnClickListener(v->{
			QuizResultDialog.this.dismiss();
			// Finishing the host activity as well as the dialog ends the quiz screen rather than
			// returning to it.
			QuizResultDialog.this.activity.finish();
		});
		
		Button btnShare = (Button)findViewById(R.id.btn_quiz_share);
		btnShare.setOnClickListener(v->{
			LinearLayout shareView = (LinearLayout)findViewById(R.id.ll_quiz_result);
			// The capture is taken from the inflated result container at click time, so it shows
			// what the dialog currently displays.
			Bitmap bm = QuavotiaUtils.attachQrcodeToView(getContext(), shareView, 1);
			ShareDialog shareDialog = new ShareDialog(QuizResultDialog.this.activity, bm);
			shareDialog.show();
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(this.type == 1){
			MasterCommon word = words.get(position);
			Intent in = new Intent(this.getContext(),
					ShowCiyuDetailActivity.class);
			// Only the tapped entry's content string is passed, not the rest of the result list.
			in.putExtra("param_1_", word.getContent());
			this.getContext().startActivity(in);
		}else {
			Intent intent = new Intent(activity, ShowWordActivity.class);
	    	// The full converted list is sent with the tapped index, so the viewer can open on
	    	// that word; tapping the third cell passes 2.
	    	intent.putStringArrayListExtra("param_1_", PinYinUtils.convertResultList(words));
	    	intent.putExtra("param_2_", position);
			activity.startActivity(intent);
		}
	}
}
