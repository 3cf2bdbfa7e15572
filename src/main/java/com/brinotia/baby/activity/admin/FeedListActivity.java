/*
 * Shows a web page for the course type whose integer id arrives in the "param_1_" extra. It loads
 * that type's URL when the CourseDao lookup finds one with a non-empty URL, and a fixed fallback
 * address otherwise.
 */
package com.brinotia.baby.activity.admin;

import cn.quavotia.activity.WebviewActivity;
import com.brinotia.baby.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;

public class FeedListActivity extends WebviewActivity{
    private CourseType courseType;

    @Override
    protected void initHomePage(){
        setHeaderText("育儿宝典");
        // The id defaults to -1 when the extra is absent; a null lookup result takes the fallback
        // branch below.
        int typeId = getIntent().getIntExtra("param_1_",-1);
        courseType = CourseDao.getInstance(getApplicationContext()).getCourseType(typeId);
        String url = "";

        if(null != courseType && !StringUtils.isEmpty(courseType.getUrl())){
            url = courseType.getUrl();
            handleWebViewLayout(url);
        }else{
            url = "https://cpu.baidu.com/1042/a261d8d7?scid=88049";
            handleWebViewLayout(url);
        }
    }
}
