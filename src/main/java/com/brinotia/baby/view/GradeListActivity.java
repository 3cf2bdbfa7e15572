/*
 * Lists the grades of the RJB edition in a grid and opens CourseListActivity for the tapped grade,
 * passing its id as intent_grade_id. Key presses go first to CloseApplicationKeyEventHandler, and
 * the default handling runs only when that handler does not consume the event.
 */
package com.brinotia.baby.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinotia.baby.Config;
import com.brinotia.baby.R;
import com.brinotia.baby.adapter.GradeListItemAdapter;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.listener.CloseApplicationKeyEventHandler;
import com.brinotia.baby.model.MasterGrade;

import java.util.List;

public class GradeListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private List<MasterGrade> data;
    private GradeListItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHeaderText(R.string.title_course);

        // The list is loaded once, and the adapter shows this same list, so onItemClick can index
        // it directly by position.
        this.data = MasterData.findGrades(this, Config.VERSION.RJB);

        GridView dataView = (GridView) findViewById(R.id.course_list);
        this.adapter = new GradeListItemAdapter(this, data);
        dataView.setAdapter(adapter);
        dataView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_grade;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MasterGrade grade = data.get(position);

        Intent intent = new Intent(this, CourseListActivity.class);
        intent.putExtra("intent_grade_id", grade.getId());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A new handler object is created for every key press.
        CloseApplicationKeyEventHandler close = new CloseApplicationKeyEventHandler(
                this);
        boolean ret = close.onKeyDown(event);

        if (!ret)
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

}
