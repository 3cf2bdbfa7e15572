/*
 * A Retrofit service for the config server; each method returns a Call that the caller must
 * enqueue or execute.
 */
package cn.quavotia.api;

import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.config.BaseOrder;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 配置服务器接口（Config.BASE_API）：会员商品、微信预支付、会员检查、登录、课程上传
 */
public interface ConfigInterface {

    @GET("vip/product")
    Call<Product> getVipProduct();

    @FormUrlEncoded
    @POST("pay/wechat/prepay")
    Call<PrepayResponse> prepayWechat(@Field("body") String body, @Field("clientIp") String clientIp,
                                      @Field("amount") float amount, @Field("productId") String productId,
                                      @Field("uniqueId") String uniqueId, @Field("openId") String openId);

    /**
     * 已支付的订单，为空表示不是会员
     */
    @GET("vip/check")
    Call<List<BaseOrder>> checkVip(@Query("uniqueId") String uniqueId, @Query("unionId") String unionId);

    /**
     * 用微信登录返回的code换取用户，键为 KEY_LOGIN_USER_ 之后的部分（UNION_ID, DEVICE_ID, NAME, AVATAR, VIP_EXPIRE）
     */
    @GET("user/wechat/login")
    Call<Map<String, String>> loginWechat(@Query("code") String code);

    /**
     * Also form-encoded, so the course content travels in the POST body. The reply is a string map
     * whose keys come from the server.
     */
    @FormUrlEncoded
    @POST("course/upload")
    Call<Map<String, String>> uploadCourse(@Field("unionId") String unionId, @Field("title") String title,
                                           @Field("content") String content);
}
