package com.brinotia.baby.listener;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * "Press back twice to exit" for the tab screens: the first back press shows a hint, a second one
 * within two seconds closes the screen and the tab host that holds it.
 */
public class CloseApplicationKeyEventHandler {
	private static final long INTERVAL = 2000;
	/**
	 * Static, so it is shared by every screen's handler. A press on one tab and a second press on
	 * another within the interval also exit.
	 */
	private static long lastBackTime = 0;
	private Activity activity;

	public CloseApplicationKeyEventHandler(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(KeyEvent event) {
		// Other keys and key-up events are left to the caller.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		long now = System.currentTimeMillis();
		// More than 2000 ms counts as a new first press. Presses at 0 and 1500 ms exit; presses at
		// 0 and 2500 ms only show the hint again.
		if (now - lastBackTime > INTERVAL) {
			lastBackTime = now;
			Toast.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
		} else {
			// Reset, so that the next visit again needs two presses.
			lastBackTime = 0;
			// Inside a tab host the parent is finished as well.
			Activity top = activity.getParent() != null ? activity.getParent() : activity;
			top.finish();
			activity.finish();
		}
		return true;
	}
}
