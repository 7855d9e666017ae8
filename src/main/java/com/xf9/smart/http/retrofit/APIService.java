/*
 * Declares every endpoint of the main server; APIReq.getInstance returns a proxy that turns each
 * method into an HTTP call. FormUrlEncoded methods send their Field values as a form body, while
 * Query parameters are added to the URL, as in uploadDevice, a POST whose values all travel in the
 * query string. Replies typed as a model bean are parsed by the Gson-based converter. Replies
 * typed as String come through the scalars converter as raw text, because APIReq adds that
 * converter first. The two updateUser overloads hit the same path; the longer one also sends
 * target_step and target_sleep. Paths start with "/", so they resolve from the host root of the
 * base URL.
 */
package com.xf9.smart.http.retrofit;

import com.xf9.smart.model.net.AppVersionNetBean;
import com.xf9.smart.model.net.DefResponseBean;
import com.xf9.smart.model.net.HWVersionBean;
import com.xf9.smart.model.net.HeartRateAndOxygenNetBean;
import com.xf9.smart.model.net.ImageBean;
import com.xf9.smart.model.net.NetDeviceInfoBean;
import com.xf9.smart.model.net.SignBean;
import com.xf9.smart.model.net.SleepNetBean;
import com.xf9.smart.model.net.SportNetBean;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.model.net.WeatherBean;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Api接口管理类
 */
public interface APIService {
    //用户注册-邮箱
    @POST("/user/signup")
    @FormUrlEncoded
    Call<SignBean> signup(@Field("email") String email, @Field("code") String code, @Field("password") String password);

    //用户注册-手机
    @POST("/user/signup")
    @FormUrlEncoded
    Call<SignBean> signupPhone(@Field("country_code") String countryCode, @Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    //获取验证码-邮箱
    @GET("/user/captcha")
    Call<DefResponseBean> captcha(@Query("email") String email, @Query("type") int type, @Query("language") String language);

    //获取验证码-手机
    @GET("/user/captcha")
    Call<DefResponseBean> captchaPhone(@Query("country_code") String countryCode, @Query("phone") String phone, @Query("type") int type, @Query("language") String language);

    //用户登录-邮箱
    @POST("/user/login")
    @FormUrlEncoded
    Call<SignBean> login(@Field("email") String email, @Field("password") String password);

    //用户登录-手机
    @POST("/user/login")
    @FormUrlEncoded
    Call<SignBean> loginPhone(@Field("country_code") String countryCode, @Field("phone") String phone, @Field("password") String password);

    //重置密码-邮箱
    @POST("/user/resetpwd")
    @FormUrlEncoded
    Call<DefResponseBean> resetpwd(@Field("email") String email, @Field("code") String code, @Field("password") String password);

    //重置密码-手机
    @POST("/user/resetpwd")
    @FormUrlEncoded
    Call<DefResponseBean> resetpwdPhone(@Field("country_code") String countryCode, @Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    //第三方登录
    @POST("/user/open")
    @FormUrlEncoded
    Call<SignBean> loginThird(@Field("openid") String openid, @Field("opentype") String opentype);

    //获取用户信息
    @POST("/user/view")
    @FormUrlEncoded
    Call<UserBean> queryUser(@Field("access_token") String access_token);

    //修改用户信息
    @POST("/user/update")
    @FormUrlEncoded
    Call<UserBean> updateUser(@Field("access_token") String access_token, @Field("nickname") String nickname,
                              @Field("address") String address, @Field("birthday") String birthday,
                              @Field("sign") String sign, @Field("job") String job,
                              @Field("height") int height, @Field("weight") float weight,
                              @Field("gender") int gender, @Field("portrait") String portrait,
                              @Field("wallpaper") String wallpaper);

    //修改用户信息(含目标步数和目标睡眠)
    @POST("/user/update")
    @FormUrlEncoded
    Call<UserBean> updateUser(@Field("access_token") String access_token, @Field("nickname") String nickname,
                              @Field("address") String address, @Field("birthday") String birthday,
                              @Field("sign") String sign, @Field("job") String job,
                              @Field("height") int height, @Field("weight") float weight,
                              @Field("gender") int gender, @Field("portrait") String portrait,
                              @Field("wallpaper") String wallpaper, @Field("target_step") int targetStep,
                              @Field("target_sleep") int targetSleep);

    //上传图片
    @Multipart
    @POST("/user/upload-image")
    Call<ImageBean> uploadImage(@Part MultipartBody.Part file);

    //软件版本检测
    @GET("/support/appversion")
    Call<AppVersionNetBean> checkAppNewVersion();

    //硬件版本检测
    @GET("/support/hwversion")
    Call<HWVersionBean> checkHWVersion(@Query("type") int type);

    /**
     * The empty GET and the Url parameter make Retrofit request fileUrl itself. A full URL
     * overrides the base URL, and a relative one is resolved against it. The reply is the raw
     * ResponseBody, so the caller must read and close it. Without Streaming, Retrofit buffers the
     * whole file in memory before the call completes.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    //上传反馈
    @FormUrlEncoded
    @POST("/support/feedback2")
    Call<String> feedback(@Field("access_token") String access_token, @Field("contact") String contact, @Field("content") String content);

    //上传设备信息
    @POST("/user/userdevice")
    Call<String> uploadDevice(@Query("access_token") String access_token, @Query("mac") String mac, @Query("function") String function, @Query("device_name") String device_name);

    //查询某天的计步数据
    @GET("/sport/date")
    Call<SportNetBean> sportDownLoad(@Query("access_token") String access_token, @Query("date") String date);

    //查询某段时间的计步数据
    @GET("/sport/dates")
    Call<SportNetBean> sportDayRangeDownLoad(@Query("access_token") String access_token, @Query("beginDate") String beginDate, @Query("endDate") String endDate);

    //按月查询计步数据
    @GET("/sport/months")
    Call<SportNetBean> sportMonthsRangeDownLoad(@Query("access_token") String access_token, @Query("beginMonth") String beginMonth, @Query("endMonth") String endMonth);

    //上传计步数据
    @FormUrlEncoded
    @POST("/sport/upload")
    Call<String> sportUpload(@Field("access_token") String access_token, @Field("data") String data);

    //查询某天的睡眠数据
    @GET("/sleep/date")
    Call<SleepNetBean> sleepDownLoad(@Query("access_token") String access_token, @Query("date") String date);

    //查询某段时间的睡眠数据
    @GET("/sleep/dates")
    Call<SleepNetBean> sleepDayRangeDownLoad(@Query("access_token") String access_token, @Query("beginDate") String beginDate, @Query("endDate") String endDate);

    //按月查询睡眠数据
    @GET("/sleep/months")
    Call<SleepNetBean> sleepMonthsRangeDownLoad(@Query("access_token") String access_token, @Query("beginMonth") String beginMonth, @Query("endMonth") String endMonth);

    //上传睡眠数据
    @FormUrlEncoded
    @POST("/sleep/upload")
    Call<String> sleepUpload(@Field("access_token") String access_token, @Field("data") String data);

    //查询某天的心率和血氧数据
    @GET("/examination/date")
    Call<HeartRateAndOxygenNetBean> examinationDownLoad(@Query("access_token") String access_token, @Query("date") String date, @Query("type") int type);

    //查询某段时间的心率和血氧数据
    @GET("/examination/dates")
    Call<HeartRateAndOxygenNetBean> examinationDayRangeDownLoad(@Query("access_token") String access_token, @Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("type") int type);

    //按月查询心率和血氧数据
    @GET("/examination/months")
    Call<HeartRateAndOxygenNetBean> examinationMonthsRangeDownLoad(@Query("access_token") String access_token, @Query("beginMonth") String beginMonth, @Query("endMonth") String endMonth, @Query("type") int type);

    //上传心率和血氧数据
    @FormUrlEncoded
    @POST("/examination/upload")
    Call<String> examinationUpload(@Field("access_token") String access_token, @Field("data") String data);

    /**
     * Same reply type as checkHWVersion, but it is looked up by adv_id and a custom id; note that
     * custom_id is sent under the query name "customid".
     */
    @GET("/support/hwversion2")
    Call<HWVersionBean> checkHWVersion2(@Query("adv_id") int adv_id, @Query("customid") int custom_id);

    //请求天气
    @POST("/support/weather")
    @FormUrlEncoded
    Call<WeatherBean> requestWeather(@Field("lat") double lat, @Field("lon") double lon, @Field("city") String city);

    //用户获取设备列表
    @POST("/support/devices")
    Call<NetDeviceInfoBean>queryAllDevices();

}
