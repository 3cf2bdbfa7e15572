/*
 * Shows course types in a grid. The stored types are displayed at once; then a JSON list is
 * fetched asynchronously through Retrofit, stored through the DAO, and the grid is reloaded from
 * the DAO. Tapping a type opens its category by id.
 */
package com.brinotia.baby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.api.DataInterface;
import com.brinotia.baby.db.dao.CourseDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.CourseTypeListItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private CourseTypeListItemAdapter adapter;
    private CourseDao dao;
    private List<CourseType> data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View courseView = inflater.inflate(R.layout.fragment_main_resource, container, false);
        return courseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dao = CourseDao.getInstance(getActivity());
        data = new ArrayList<>();
        // show must run before load, because load notifies the adapter that show creates. load
        // runs before query so the stored types are on screen while the request is in flight.
        show();
        load();
        query();
    }

    public void show() {
        GridView gridView = (GridView) getView().findViewById(R.id.course_list);
        gridView.setOnItemClickListener(this);
        adapter = new CourseTypeListItemAdapter(getActivity(), data);
        gridView.setAdapter(adapter);
    }

    public void query() {
        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        dataInterface.getCourseTypes("catbaby16.json").enqueue(new Callback<List<CourseType>>() {
            @Override
            public void onResponse(Call<List<CourseType>> call, Response<List<CourseType>> response) {
                // On Android, Retrofit delivers this callback on the main thread, so load can
                // update the adapter here.
                List<CourseType> courseTypes = response.body();
                dao.saveCourseTypes(courseTypes);
                load();
            }

            // A failed request changes nothing, and the grid keeps the stored types.
            @Override
            public void onFailure(Call<List<CourseType>> call, Throwable t) {

            }
        });
    }

    private void load() {
        // Refills the list in place, since the adapter holds this instance.
        data.clear();
        data.addAll(dao.loadAvailableCourseType());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseType item = data.get(position);
        CourseUtils.showCategory(getActivity(), item.getId());
    }
}
