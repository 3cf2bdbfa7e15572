/*
 * A drop-down popup that lists four textbook versions and, when one is tapped, closes itself and
 * passes the matching Config.VERSION value to the fragment's refreshGrade.
 */
package com.brinotia.baby.component;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.fragment.CourseFragment;

/**
 * Popup below the version button listing the textbook versions; a choice is handed to
 * CourseFragment.refreshGrade and closes the popup.
 */
public class CourseVersionWindow extends PopupWindow implements View.OnClickListener {
    private CourseFragment fragment;

    public CourseVersionWindow(CourseFragment fragment) {
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        super(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.window_course_version, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.fragment = fragment;
        View view = getContentView();
        view.findViewById(R.id.tv_version_rjb).setOnClickListener(this);
        view.findViewById(R.id.tv_version_sjb).setOnClickListener(this);
        view.findViewById(R.id.tv_version_hjb).setOnClickListener(this);
        view.findViewById(R.id.tv_version_bsdb).setOnClickListener(this);
        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // RJB is the fallback, chosen for tv_version_rjb and for any id not tested below.
        int version = Config.VERSION.RJB;
        if (id == R.id.tv_version_sjb) {
            version = Config.VERSION.SJB;
        } else if (id == R.id.tv_version_hjb) {
            version = Config.VERSION.HJB;
        } else if (id == R.id.tv_version_bsdb) {
            version = Config.VERSION.BSDB;
        }
        // Dismissed before the refresh, so the popup is already gone even if refreshGrade throws.
        dismiss();
        fragment.refreshGrade(version);
    }
}
