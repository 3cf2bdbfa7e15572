/*
 * Builds a tabbed course screen for one grade: it loads that grade's category list from
 * MasterData, makes one fragment and one text tab per category, and puts the fragments in a
 * ViewPager. Tapping a tab and swiping the pager both end in showIndex, which marks the tab at
 * that position selected and clears the others. Tabs and fragments are created in the same loop,
 * so tab i always matches page i.
 */
package com.brinotia.baby.activity.course;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.fragment.BaseFragment;

import com.brinotia.baby.R;
import com.brinotia.baby.adapter.ViewPagerFragmentAdapter;
import com.brinotia.baby.db.master.MasterData;
import com.brinotia.baby.fragment.YuwenCiyuFragment;
import com.brinotia.baby.fragment.YuwenWordFragment;
import com.brinotia.baby.model.MasterGrade;

import java.util.ArrayList;
import java.util.List;

public class NewCourseListActivity extends BaseActivity implements View.OnClickListener {
    List<BaseFragment> mFragmentList = new ArrayList<>();
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    ViewPager mViewPager;
    /**
     * Tab views in page order; position i here is also the tag stored on the view and the page it
     * opens.
     */
    List<LinearLayout> identifiers = new ArrayList<>();
    private List<Integer> categories;
    private int grade = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grade defaults to 1 when the starting intent has no "param_1_" extra.
        grade = getIntent().getIntExtra("param_1_",1);
        categories = MasterData.findCategoriesByGrade(getApplicationContext(),grade);

        // The fragment list is filled before the adapter is built and set on the pager, so the
        // list the adapter receives already holds every page.
        initFragmetList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager = (ViewPager) findViewById(R.id.ViewPagerLayout);
        initViewPager();

        MasterGrade data = MasterData.findGradeById(getApplicationContext(), grade);
        // The header is left unchanged when no grade record is found.
        if(null != data){
            setHeaderText(data.getName()+" - "+data.getSubname());
        }
    }

    public void initFragmetList() {
        // Titles are indexed by category value, not by position, so each category must be a valid
        // index into this array. For example, categories [1, 2, 3] give pages 0-2, titled
        // titles[1], titles[2] and titles[3].
        String[] titles = getResources().getStringArray(R.array.type_yuwen);
        for (int i = 0; i < categories.size(); i++) {

            int category = categories.get(i);
            // Category 2 gets YuwenCiyuFragment and every other value gets YuwenWordFragment; both
            // receive the grade and category in their arguments.
            if(category == 2){
                YuwenCiyuFragment fragment = new YuwenCiyuFragment();
                Bundle b = new Bundle();
                b.putInt(Params.GRADE, grade);
                b.putInt(Params.CATEGORY, category);
                fragment.setArguments(b);
                mFragmentList.add(fragment);
            }else{
                YuwenWordFragment fragment = new YuwenWordFragment();
                Bundle b = new Bundle();
                b.putInt(Params.GRADE, grade);
                b.putInt(Params.CATEGORY, category);
                fragment.setArguments(b);
                mFragmentList.add(fragment);
            }
            LinearLayout identifierLayout = (LinearLayout) findViewById(R.id.ll_fragment_identifier);

            ColorStateList csl = getResources().getColorStateList(R.drawable.tab_text_color);
            LinearLayout.LayoutParams identifierParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setGravity(Gravity.CENTER);
            TextView categoryNameView = new TextView(this);

            categoryNameView.setGravity(Gravity.CENTER);
            categoryNameView.setTextColor(csl);
            // Text size is given in dp, while setPadding takes raw pixels, so the padding does not
            // scale with screen density.
            categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            categoryNameView.setText(titles[category]);
            categoryNameView.setBackgroundResource(R.drawable.quavotia_selector_bottom_border_theme);
            categoryNameView.setPadding(40, 20, 40, 20);
            itemLayout.addView(categoryNameView);
            // This position tag is what onClick reads to choose the page.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(this);
            identifiers.add(itemLayout);
            identifierLayout.addView(itemLayout, identifierParams);
        }
        // Selects the first tab; an empty category list leaves no tabs, so nothing is selected.
        showIndex(0);
    }

    /**
     * An index outside the tab range clears every selection.
     */
    public void showIndex(int index) {
        for (int i = 0; i < identifiers.size(); i++) {
            LinearLayout layout = identifiers.get(i);
            if (i == index) {
                layout.setSelected(true);
            } else {
                layout.setSelected(false);
            }
        }
    }

    public void initViewPager() {
        // The listener keeps the tabs in step with swipes; showIndex(0) below covers the initial
        // page.
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mViewPager.setCurrentItem(0);
        showIndex(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_content;
    }

    @Override
    public void onClick(View v) {
        // Tags are set as Integer positions in initFragmetList, and only tabs get this listener,
        // so the cast holds.
        int i = (Integer) v.getTag();
        mViewPager.setCurrentItem(i);
        // setCurrentItem also fires onPageSelected when the page changes, so showIndex may run
        // twice; both calls select the same tab.
        showIndex(i);
    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            showIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Argument keys under which each fragment receives its grade and category.
     */
    public interface Params{
        String GRADE = "grade";
        String CATEGORY = "category";
    }
}
