/*
 * Fills a caller-owned LinearLayout with a square HandWritingView for one character and two
 * buttons, "again" and "close", then makes the container visible. dismiss releases the writing
 * view, empties the container and hides it. isShow is true between show and dismiss while the
 * container is visible, and calling show again rebuilds everything.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Writing practice over the screen, inside the given container: the character in a writing grid
 * (its strokes shown one by one, then the child writes over it), "again" and "close".
 */
public class WriteDialog {

	private Activity activity;
	private String word;
	private LinearLayout container;
	private HandWritingView writeView;

	public WriteDialog(Activity activity, String word, LinearLayout container) {
		this.activity = activity;
		this.word = word;
		this.container = container;
	}

	public void show() {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		container.setBackgroundColor(0xEEFFFFFF);
		container.setClickable(true);
		writeView = new HandWritingView(activity);
		writeView.setDisableWrite(false);
		// The writing square is 80% of the screen width: on a 1080-pixel-wide screen, 1080*8/10 =
		// 864 pixels per side.
		int size = activity.getResources().getDisplayMetrics().widthPixels * 8 / 10;
		container.addView(writeView, new LinearLayout.LayoutParams(size, size));
		// A failure in setText is caught here, so the buttons are still added and the container
		// still shown.
		try {
			writeView.setText(word);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		Button again = new Button(activity);
		again.setText("再写一次");
		again.setOnClickListener(v -> writeView.showStroke());
		buttons.addView(again);
		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(v -> dismiss());
		buttons.addView(close);
		container.addView(buttons);
		container.setVisibility(View.VISIBLE);
	}

	public boolean isShow() {
		return null != writeView && container.getVisibility() == View.VISIBLE;
	}

	/**
	 * Setting writeView to null is what makes isShow false, and it keeps a second dismiss from
	 * destroying the view again.
	 */
	public void dismiss() {
		if (null != writeView) {
			writeView.destroy();
			writeView = null;
		}
		container.removeAllViews();
		container.setVisibility(View.GONE);
	}
}
