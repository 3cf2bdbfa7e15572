/*
 * Shows a fixed menu of online course categories in a grid. Each entry is built from the parallel
 * CID and CNAME arrays into a MasterGrade that holds just an id and a name. Tapping an entry opens
 * OnlineCourseListActivity with that id as course_id. Key presses go first to
 * CloseApplicationKeyEventHandler, and the default handling runs only if it does not consume them.
 */
package com.brinotia.baby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.WebCourseListItemAdapter;
import com.brinotia.baby.listener.CloseApplicationKeyEventHandler;
import com.brinotia.baby.model.MasterGrade;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * CID[i] is the id sent for CNAME[i], so the two arrays must keep the same length and order;
     * the ids are not sequential, for example the third entry sends 7. OnlineCourseListActivity
     * uses the id as an index into its 11-entry COURSE_NAME, so every value must stay below 11.
     */
    private static final int[] CID = { 1, 2, 7, 3, 10, 5, 9, 8, 4 };
    private static final String[] CNAME = { "\u770b\u56fe\u8bc6\u5b57", "\u82f1\u8bed\u5355\u8bcd",
            "\u7761\u524d\u6545\u4e8b", "\u5510\u8bd7\u5b8b\u8bcd", "\u82f1\u8bed\u6545\u4e8b",
            "\u6210\u8bed\u6545\u4e8b", "\u56fd\u5b66\u7ecf\u5178", "\u6c49\u8bed\u62fc\u97f3",
            "\u7ecf\u5178\u513f\u6b4c" };
    private List<MasterGrade> data;
    private WebCourseListItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHeaderText(R.string.title_online);

        this.data = new ArrayList<MasterGrade>();
        // The loop is bounded by CNAME, so CID must be at least as long.
        for (int i = 0; i < CNAME.length; i++) {
            MasterGrade grade = new MasterGrade();
            grade.setId(CID[i]);
            grade.setName(CNAME[i]);

            data.add(grade);
        }

        GridView dataView = (GridView) findViewById(R.id.course_list);
        this.adapter = new WebCourseListItemAdapter(this, data);
        dataView.setAdapter(adapter);
        dataView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu;
    }

    private void showCourse(int cid) {
        Intent intent = new Intent(this, OnlineCourseListActivity.class);
        intent.putExtra("course_id", cid);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CloseApplicationKeyEventHandler close = new CloseApplicationKeyEventHandler(this);
        boolean ret = close.onKeyDown(event);

        if (!ret)
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MasterGrade grade = this.data.get(position);
        
        // In this screen the grade's id is a course category id, not a school grade.
        showCourse(grade.getId());
    }
}
