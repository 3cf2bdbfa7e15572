/*
 * Shows the grades of the selected textbook version in a grid and opens the lesson list for a
 * tapped grade. When the activity is created, the version is loaded from settings into the static
 * Config.yuwenVersion. refreshGrade saves a new version, relabels the version button and reloads
 * the grades. The data list is shared with the adapter and is refilled in place.
 */
package com.brinotia.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.activity.course.NewCourseListActivity;
import com.brinotia.baby.adapter.GradeListItemAdapter;
import com.brinotia.baby.component.CourseVersionWindow;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.model.MasterGrade;

import java.util.List;

public class CourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GradeListItemAdapter adapter;
    /**
     * The same list instance the adapter displays. It must be changed in place rather than
     * reassigned, otherwise the adapter keeps showing the old rows.
     */
    private List<MasterGrade> data;
    private SettingDao settingDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View courseView = inflater.inflate(R.layout.fragment_main_course, container, false);
        return courseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingDao = SettingDao.getInstance(getActivity());
        // Config.VERSION.RJB is passed as the default for an unset version. Storing the result in
        // Config before showCourseVersion runs lets the button label match the grades loaded next.
        int yuwenVersion = settingDao.getIntValue("key_default_version", Config.VERSION.RJB);
        Config.yuwenVersion = yuwenVersion;
        showCourseVersion();
        data = MasterData.findGrades(getActivity(), Config.yuwenVersion);
        GridView courseGridView = (GridView) getView().findViewById(R.id.course_list);
        adapter = new GradeListItemAdapter(getActivity(), data);
        courseGridView.setAdapter(adapter);
        courseGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index data directly because the adapter was built on this same list.
        MasterGrade item = data.get(position);
        Intent intent = new Intent(getActivity(), NewCourseListActivity.class);
        // The grade id travels under the param_1_ extra key.
        intent.putExtra("param_1_", item.getId());
        startActivity(intent);
        UmengEvent.pushEvent(getContext(), "grade", String.valueOf(item.getId()));
    }

    public void showVersion(View v) {
        // Returns early when there is no view, since the anchor button lives in this fragment's
        // layout.
        if (getView() == null) {
            return;
        }
        View anchorView = getView().findViewById(R.id.ib_show_version);
        CourseVersionWindow menuWindow = new CourseVersionWindow(this);
        menuWindow.showPopupWindow(anchorView);
    }


    public void refreshGrade(int courseVersion) {
        // The version is written to Config before showCourseVersion reads it. It is saved as a
        // string, which onActivityCreated reads back as an int on the next creation.
        Config.yuwenVersion = courseVersion;
        settingDao.saveSetting("key_default_version", String.valueOf(courseVersion));
        showCourseVersion();
        data.clear();
        data.addAll(MasterData.findGrades(getActivity(), courseVersion));
        adapter.notifyDataSetChanged();
    }

    private void showCourseVersion() {
        if (getView() == null) {
            return;
        }
        Button showVersionBtn = (Button) getView().findViewById(R.id.ib_show_version);
        if (showVersionBtn == null) {
            return;
        }
        // Only versions RJB, SJB, HJB and BSDB have labels. Any other value leaves the button
        // text unchanged.
        switch (Config.yuwenVersion) {
            case Config.VERSION.RJB:
                showVersionBtn.setText(R.string.info_course_version_rjb);
                break;
            case Config.VERSION.SJB:
                showVersionBtn.setText(R.string.info_course_version_sjb);
                break;
            case Config.VERSION.HJB:
                showVersionBtn.setText(R.string.info_course_version_hjb);
                break;
            case Config.VERSION.BSDB:
                showVersionBtn.setText(R.string.info_course_version_bsdb);
                break;
        }
    }

}
