/*
 * Collects a feedback description and an unchecked contact, adds the channel, installation id,
 * device model, app version and screen size, and saves it as a Feedback record through Bmob. It
 * holds the FeedbackActivity that opened it, so a successful save closes the dialog and reloads
 * that activity's feedback list. A failed save shows the error message through the activity's
 * toast and leaves the dialog open.
 */
package com.brinotia.baby.component;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.quavotia.utils.QuavotiaUtils;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.listener.SaveListener;

import com.brinotia.baby.R;
import com.brinotia.baby.bmob.Feedback;
import com.brinotia.baby.view.FeedbackActivity;

public class FeedbackDialog extends Dialog {
	
	protected FeedbackActivity activity = null;

	public FeedbackDialog(FeedbackActivity context) {
		super(context);
		activity = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_feedback);
		
		Button btnSend = (Button) findViewById(R.id.btn_send_feedback);
		btnSend.setOnClickListener(onSend);
		
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_feedback);
		btnCancel.setOnClickListener(onCancel);
	}
	
	View.OnClickListener onSend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendFeedback();
		}
	};

	View.OnClickListener onCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private void sendFeedback() {
		EditText etDescription = (EditText) findViewById(R.id.et_feedback_description);
		String strDescription = etDescription.getText().toString();
		// A description of only whitespace counts as empty; the untrimmed text is what gets saved.
		if (strDescription == null || "".equals(strDescription.trim())) {
			Toast.makeText(activity, R.string.error_feedback_required, Toast.LENGTH_LONG).show();
			return;
		}
		EditText etContact = (EditText) findViewById(R.id.et_feedback_contact);
		String strContact = etContact.getText().toString();
		
		final Feedback feedback = new Feedback();
		feedback.setDescription(strDescription);
		feedback.setContact(strContact);
		feedback.setChannel(QuavotiaUtils.getChannel(activity));
		feedback.setInstallationId(BmobInstallation.getInstallationId(activity));
		feedback.setDeviceName(Build.MODEL);
		feedback.setVersion(QuavotiaUtils.getVersionName(activity));
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		// Width and height are the pixel size of the display this dialog's window is on.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		feedback.setWidth(mDisplayMetrics.widthPixels);
		feedback.setHeight(mDisplayMetrics.heightPixels);
		
		feedback.save(activity, new SaveListener() {
			@Override
			public void onSuccess() {
				dismiss();
				activity.loadFeedbacks();
			}
			
			@Override
			public void onFailure(int code, String msg) {
				activity.toast("error:" + msg);
			}
		});
	}
}
