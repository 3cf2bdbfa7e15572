/*
 * A borderless dialog built in code: a preview of the bitmap when there is one, a share button and
 * a cancel button. The share button builds an ACTION_SEND intent with the app name and a store
 * link made from MarketUtils.MARKET_PREFIX and the package name. It attaches the bitmap when the
 * bitmap can be saved to the media store, opens the system chooser, then closes the dialog.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.utils.MarketUtils;

import com.brinotia.baby.R;

/**
 * Share sheet of the app (also the one the older screens open): shows the image to share, if
 * any (a quiz result or a word card), and hands it with the app's name and store link to the
 * system's share chooser.
 */
public class ShareDialog extends Dialog {

	private Activity activity;
	protected Bitmap image;

	public ShareDialog(Activity activity) {
		this(activity, null);
	}

	public ShareDialog(Activity activity, Bitmap image) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
		this.image = image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(24, 24, 24, 24);
		if (null != image) {
			ImageView iv = new ImageView(getContext());
			iv.setAdjustViewBounds(true);
			// Caps the preview's maximum height at 900 pixels. A 1200-pixel-tall bitmap is shown
			// at most 900 high, while a 600-pixel one keeps its own height; adjustViewBounds keeps
			// the aspect ratio.
			iv.setMaxHeight(image.getHeight() > 900 ? 900 : image.getHeight());
			iv.setImageBitmap(image);
			root.addView(iv);
		}
		Button btnShare = new Button(getContext());
		btnShare.setId(R.id.btn_share_send);
		btnShare.setText("分享给好友");
		btnShare.setOnClickListener(v -> {
			share();
			dismiss();
		});
		root.addView(btnShare);
		Button btnCancel = new Button(getContext());
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(v -> dismiss());
		root.addView(btnCancel);
		setContentView(root);
	}

	private void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
				+ MarketUtils.MARKET_PREFIX + activity.getPackageName());
		if (null != image) {
			// insertImage stores the bitmap in the shared image collection and returns its content
			// URI as a string, or null on failure. On null the intent stays plain text with no
			// stream.
			String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
					image, activity.getString(R.string.app_name), null);
			if (null != uri) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			}
		}
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
