/*
 * Builds the share image before the base dialog's setup. onCreate renders a card of title, spell,
 * content and phrase, adds the QR code strip, and stores the result in the inherited image field.
 * With a null word no image is made here.
 */
package com.brinotia.baby.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import com.brinotia.baby.data.Constant;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;

/**
 * Shares a word card: the character, its pinyin and phrase under the given title, with the
 * app's QR code attached.
 */
public class BabyWordShareDialog extends ShareDialog {

	private MasterWord word;
	private String title;

	public BabyWordShareDialog(Activity activity, MasterWord word, String title) {
		super(activity);
		this.word = word;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null != word) {
			// Type 1 puts the QR code on the right. The card is never attached, so
			// attachQrcodeToView first measures it at screen width.
			image = QuavotiaUtils.attachQrcodeToView(getContext(), buildCard(), 1);
		}
		super.onCreate(savedInstanceState);
	}

	private View buildCard() {
		LinearLayout card = new LinearLayout(getContext());
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER);
		card.setBackgroundColor(Color.WHITE);
		card.addView(text(title, 20));
		card.addView(text(word.getSpell(), 28));
		TextView name = text(word.getContent(), 96);
		name.setTypeface(Constant.TF_KAITI);
		card.addView(name);
		card.addView(text(word.getPhrase(), 20));
		return card;
	}

	private TextView text(String value, int sizeSp) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF333333);
		// The one-argument setTextSize takes sp, so these sizes follow the user's font scale.
		tv.setTextSize(sizeSp);
		tv.setText(value);
		return tv;
	}
}
