/*
 * Fetches a named JSON file from the data server and parses it as a list of course types.
 */
package cn.quavotia.api;

import cn.quavotia.model.data.CourseType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 数据服务器接口（Config.BASE_DATA）
 */
public interface DataInterface {

    @GET("{fileName}")
    Call<List<CourseType>> getCourseTypes(@Path("fileName") String fileName);
}
