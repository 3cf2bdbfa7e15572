/*
 * A borderless dialog built in code that looks up the given character in WordDB and shows one
 * button per returned entry, labelled with its spell; a tap closes the dialog and hands that entry
 * to the activity's showWord.
 */
package com.brinotia.baby.component;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;

import com.brinotia.baby.R;
import com.brinotia.baby.activity.word.ShowWordActivity;

import java.util.List;

/**
 * Lists every reading of a character; the chosen one becomes the card's reading.
 */
public class MoreVoiceDialog extends Dialog {

	private ShowWordActivity activity;
	private String word;

	public MoreVoiceDialog(ShowWordActivity activity, String word) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
		this.word = word;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(24, 24, 24, 24);
		// An empty result leaves a blank white panel with only its padding.
		List<MasterWord> items = WordDB.findWordByWord(getContext(), word);
		for (final MasterWord item : items) {
			Button btn = new Button(getContext());
			btn.setText(item.getSpell());
			btn.setOnClickListener(v -> {
				// Closed first, so showWord runs with the dialog already gone.
				dismiss();
				activity.showWord(item);
			});
			root.addView(btn);
		}
		setContentView(root);
	}
}
