/*
 * Shows this installation's feedback entries and lets the user send new ones through Bmob.
 * onCreate loads the list, and sendFeedback checks the description, then saves a Feedback with
 * status NEW, the contact text and the installation id. On success the fields are cleared and the
 * list reloads, so the new entry appears.
 */
package com.brinotia.baby.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.FeedbackItemAdapter;
import com.brinotia.baby.bmob.Feedback;
import com.brinotia.baby.data.Constant;

import java.util.List;

public class FeedbackActivity extends BaseActivity {
	/**
	 * Blocks double submission: set before the save and cleared on empty input, success and
	 * failure, so taps during a pending save do nothing.
	 */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.base_feedback);
		loadFeedbacks();
	}

	/**
	 * Lists this installation's feedback, newest first, with the replies.
	 */
	public void loadFeedbacks() {
		BmobQuery<Feedback> query = new BmobQuery<Feedback>();
		query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(this));
		// The leading minus sorts by createdAt descending, newest first.
		query.order("-createdAt");
		query.findObjects(this, new FindListener<Feedback>() {
			@Override
			public void onSuccess(List<Feedback> feedbacks) {
				ListView lvFeedback = (ListView) findViewById(R.id.lv_feedback);
				if (lvFeedback != null) {
					lvFeedback.setAdapter(new FeedbackItemAdapter(FeedbackActivity.this, feedbacks));
				}
			}

			// A failed query leaves the list as it was and shows no message.
			@Override
			public void onError(int code, String msg) {
			}
		});
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}

	public void sendFeedback(View view) {
		if (!isSending) {
			isSending = true;
			final EditText etDescription = (EditText) findViewById(R.id.et_feedback_description);
			String strDescription = etDescription.getText().toString();
			// trim makes blank input such as "   " count as empty.
			if (strDescription == null || "".equals(strDescription.trim())) {
				Toast.makeText(this, R.string.error_feedback_required,
						Toast.LENGTH_LONG).show();
				isSending = false;
				return;
			}

			final EditText etContact = (EditText) findViewById(R.id.et_feedback_contact);
			String strContact = etContact.getText().toString();
			Feedback feedback = new Feedback();
			// Stored as the enum ordinal, so reordering FeedBackStatus changes the saved numbers.
			feedback.setStatus(Constant.FeedBackStatus.NEW.ordinal());
			feedback.setDescription(strDescription);
			feedback.setContact(strContact);
			feedback.setInstallationId(BmobInstallation
					.getInstallationId(this));
			feedback.save(this, new SaveListener() {
				@Override
				public void onSuccess() {
					Toast.makeText(FeedbackActivity.this,
							R.string.response_success_feedback,
							Toast.LENGTH_LONG).show();
					etDescription.setText("");
					etContact.setText("");
					isSending = false;
					// Reloading after the save puts the new entry at the top of the newest-first
					// list.
					loadFeedbacks();
				}

				@Override
				public void onFailure(int code, String msg) {
					Toast.makeText(FeedbackActivity.this,
							R.string.response_failed_feedback,
							Toast.LENGTH_LONG).show();
					isSending = false;
				}
			});
		}
	}
}
