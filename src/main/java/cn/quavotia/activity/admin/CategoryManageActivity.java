/*
 * Loads the course-type list file from the data server, or the types the local dao reports as
 * available when the body is null or the request fails. show() saves those types, then reads each
 * one's enabled flag back from the store, so the checked rows reflect the stored choice rather
 * than the server's. data and the adapter stay index-aligned, so a row position maps to a type id
 * when a tap saves the new state.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.DataInterface;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.db.dao.CourseDao;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Which course types the resources tab shows: every type the server offers, checked when it is
 * enabled in the store; a tap switches it.
 */
public class CategoryManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CourseDao dao;
    private List<CourseType> data = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("分类管理");
        dao = CourseDao.getInstance(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        lvType = (ListView) findViewById(R.id.lv_course_type);
        lvType.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvType.setAdapter(adapter);
        lvType.setOnItemClickListener(this);
        RetrofitUtils.buildDataServer().create(DataInterface.class).getCourseTypes("catbaby16.json")
                .enqueue(new Callback<List<CourseType>>() {
                    @Override
                    public void onResponse(Call<List<CourseType>> call, Response<List<CourseType>> response) {
                        // A null body, as Retrofit gives for an HTTP error, is handled the same
                        // way as a failure: the local types are shown.
                        show(response.body() == null ? dao.loadAvailableCourseType() : response.body());
                    }

                    @Override
                    public void onFailure(Call<List<CourseType>> call, Throwable t) {
                        show(dao.loadAvailableCourseType());
                    }
                });
    }

    private void show(List<CourseType> types) {
        data.clear();
        adapter.clear();
        // Runs before the loop, so every getCourseType lookup below happens after its id was
        // passed to saveCourseTypes.
        dao.saveCourseTypes(types);
        for (CourseType type : types) {
            type.setEnabled(dao.getCourseType(type.getId()).getEnabled());
            data.add(type);
            adapter.add(type.getName());
            // The row index is data.size() - 1 because the type was just appended; an enabled
            // value above 0 checks the row, and 0 or less leaves it unchecked.
            lvType.setItemChecked(data.size() - 1, type.getEnabled() > 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // By the time this fires, the ListView has already toggled the row, so the new checked
        // state is read back and stored under that type's id.
        dao.saveCourseTypeEnabled(data.get(position).getId(), lvType.isItemChecked(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_manage;
    }
}
