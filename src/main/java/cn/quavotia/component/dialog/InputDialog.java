/*
 * Shows an alert dialog with a single EditText under the given title. OK passes the typed text to
 * the CallbackListener, and Cancel just closes the dialog.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import cn.quavotia.listener.CallbackListener;

/**
 * A dialog with one text field; OK hands the typed text to the listener.
 */
public class InputDialog {
    private Activity activity;
    private String title;
    private CallbackListener<String> listener;

    public InputDialog(Activity activity, String title, CallbackListener<String> listener) {
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // With a null listener, OK only closes the dialog; the index passed is 0
                    // because there is a single field.
                    if (null != listener) listener.select(input.getText().toString(), 0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
