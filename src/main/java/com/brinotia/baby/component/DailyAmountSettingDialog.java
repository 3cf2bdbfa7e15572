package com.brinotia.baby.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.quavotia.listener.IntegerListener;

import com.brinotia.baby.R;

/**
 * Lets the user pick how many characters a day (one page) to learn. Each choice in the layout
 * carries its number as its tag; the picked number goes to the listener.
 */
public class DailyAmountSettingDialog extends Dialog {

    private IntegerListener listener;

    public DailyAmountSettingDialog(Activity context, IntegerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daily_amount_setting);
        LinearLayout amounts = (LinearLayout) findViewById(R.id.ll_daily_amount);
        // Every direct child of the row becomes a choice. Each one needs a tag that parses as an
        // int, or a click throws.
        for (int i = 0; i < amounts.getChildCount(); i++) {
            amounts.getChildAt(i).setOnClickListener(onSelect);
        }
    }

    View.OnClickListener onSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closed before the listener runs, so the listener may open another dialog.
            dismiss();
            listener.select(Integer.parseInt(v.getTag().toString()));
        }
    };
}
