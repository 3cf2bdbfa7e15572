/*
 * Shows a grid of study course types, filled first from the local store and then refreshed from
 * the same remote JSON list. show must run before load, because load notifies the adapter that
 * show builds over the shared data list. query then fetches the list in the background, saves it
 * through the DAO and calls load again, which reads it back through loadStudy. Tapping an item
 * opens that course type's category by its id.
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

public class XiaomiKechngFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<CourseType> data;
    private CourseDao dao;
    private CourseTypeListItemAdapter adapter;

    public XiaomiKechngFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_main_resource, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.dao = CourseDao.getInstance(getActivity());
        this.data = new ArrayList<>();

        // The order matters: the adapter must exist before load, and cached rows appear before the
        // network result.
        this.show();
        this.load();
        this.query();
    }

    public void show() {
        GridView gridView = (GridView) getView().findViewById(R.id.course_list);
        gridView.setOnItemClickListener(this);
        adapter = new CourseTypeListItemAdapter(getActivity(), this.data);
        gridView.setAdapter(adapter);
    }

    public void query() {
        DataInterface api = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<CourseType>> call = api.getCourseTypes("catbaby16.json");
        // Retrofit calls back asynchronously once the request completes.
        call.enqueue(new Callback<List<CourseType>>() {
            @Override
            public void onResponse(Call<List<CourseType>> call, Response<List<CourseType>> response) {
                List<CourseType> list = response.body();
                dao.saveCourseTypes(list);
                load();
            }

            // A failed request changes nothing, leaving the locally loaded rows in place.
            @Override
            public void onFailure(Call<List<CourseType>> call, Throwable t) {

            }
        });

    }

    private void load() {
        // Cleared and refilled in place because the adapter keeps a reference to this list.
        this.data.clear();
        this.data.addAll(this.dao.loadStudy());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView <?> adapterView, View convertView, int index, long id) {
        // The position lines up with data because the adapter displays this same list.
        CourseType courseType = this.data.get(index);
        CourseUtils.showCategory(getActivity(), courseType.getId());
    }
}
