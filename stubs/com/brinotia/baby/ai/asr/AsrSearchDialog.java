package com.brinotia.baby.ai.asr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.quavotia.listener.CallbackListener;

/**
 * Stand-in for the speech-recognition search dialog (no speech engine here): it takes the
 * "heard" words as typed text and hands them to the callback as the recognised result.
 */
public class AsrSearchDialog extends Dialog {

	private CallbackListener<String> callback;

	public AsrSearchDialog(Activity activity, CallbackListener<String> callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText heard = new EditText(getContext());
		heard.setHint("语音识别不可用，请输入要找的字");
		root.addView(heard);
		Button done = new Button(getContext());
		done.setText("完成");
		done.setOnClickListener(v -> {
			dismiss();
			callback.select(heard.getText().toString(), 0);
		});
		root.addView(done);
		setContentView(root);
	}
}
