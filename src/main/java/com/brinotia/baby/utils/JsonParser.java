/*
 * Turns server JSON into Course and Lesson objects: parseCourseData reads a list of courses, and
 * parseFullCourseData reads one course with its lessons from a downloaded index.json. Missing
 * numbers become 0 and missing strings become empty through org.json's opt getters. Every parsed
 * course starts with state 0.
 */
package com.brinotia.baby.utils;

import android.util.Log;

import com.brinotia.baby.model.Course;
import com.brinotia.baby.model.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析类，主要完成将服务器返回的json数据解析为model类对象
 */
public class JsonParser {
	/**
	 * 
	 * @Description:    解析课程列表数组
	 * @param data 解析的JSON数据
	 * @return  返回一个课程列表
	 * @throws JSONException 抛出JSON解析错误
	 */
	public static List<Course> parseCourseData(String data)  throws  JSONException{
			List<Course> courses = new ArrayList<Course>();
			// The data must be a JSON array of objects; a non-object element makes getJSONObject
			// throw JSONException.
			JSONArray array=new JSONArray(data);
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				Course course=new Course();
				course.setId(obj.optInt("id"));
				course.setName(obj.optString("name"));
				String image=obj.optString("image");
				// A missing image falls back to 'C' + id + '.jpg', so id 7 gives C7.jpg.
				if(image==null||"".equals(image)){
					 image="C"+course.getId()+".jpg";
				}
				course.setImage(image);
				course.setType(obj.optInt("type"));
				course.setAge(obj.optInt("age"));
				course.setState(0);
				courses.add(course);
			}
		return courses;
	}
	/**
	 * 
	 * @Description:    解析全量的课程及下属Lesson数据
	 * @param data   JSON数据
	 * @param cid   课程CID
	 * @return  返回一个完整的课程对象
	 * @throws JSONException JSON解析异常
	 */
	public static Course parseFullCourseData(String data,int cid)  throws  JSONException{
		Log.d("DOWNLOAD", "Start Parse JSON:"+data);
		Course course=new Course();
		JSONObject obj=new JSONObject(data);
		// The id comes from the caller's cid, so an "id" key in the JSON is never read for the
		// course.
		course.setId(cid);
		course.setName(obj.optString("name"));
		String image=obj.optString("image");
		if(image==null||"".equals(image)){
			 image="C"+course.getId()+".jpg";
		}
		course.setImage(image);
		String description=obj.optString("description");
		if(description==null||"".equals(description)){
			description="";
		}
		course.setDescription(description);
		course.setType(obj.optInt("type"));
		course.setAge(obj.optInt("age"));
		course.setState(0);
		// 'lessons' is required: getJSONArray throws JSONException if it is absent, unlike the
		// optional fields above. Each lesson gets the course's id.
		JSONArray lessonArray=obj.getJSONArray("lessons");
		for(int i=0;i<lessonArray.length();i++){
			 JSONObject lessonObj=lessonArray.getJSONObject(i);
			 Lesson lesson=new Lesson();
			 lesson.setId(lessonObj.optInt("id"));
			 lesson.setType(lessonObj.optInt("type"));
			 lesson.setName(lessonObj.optString("name"));
			 lesson.setDescription(lessonObj.optString("description"));
			 lesson.setImage(lessonObj.optString("image"));
			 lesson.setVoice(lessonObj.optString("voice"));
			 lesson.setEffort(lessonObj.optString("effort"));
			 lesson.setCourseId(course.getId());
			 course.addLesson(lesson);
		}
		return course;
	}
}
