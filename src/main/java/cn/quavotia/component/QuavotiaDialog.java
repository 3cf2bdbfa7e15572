/*
 * Builds and shows a two-button alert dialog whose buttons both report to one DialogListener,
 * adding a check box as the dialog's view when a hint text is given.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

/**
 * A confirm dialog with two answers and an optional check box.
 */
public class QuavotiaDialog {

    public interface DialogListener {
        void submit();

        void cancel();

        void check(boolean isCheck);
    }

    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String okText, String cancelText, String checkboxHint,
                                         DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (d, w) -> listener.submit())
                .setNegativeButton(cancelText, (d, w) -> listener.cancel());
        // A null or empty hint leaves out the check box, so check is never called. The listener
        // must not be null, because the button lambdas call it without a check.
        if (checkboxHint != null && checkboxHint.length() > 0) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(checkboxHint);
            checkBox.setOnCheckedChangeListener((b, isChecked) -> listener.check(isChecked));
            builder.setView(checkBox);
        }
        // show() creates and displays the dialog and returns it, so the caller can dismiss it
        // later.
        return builder.show();
    }
}
