/*
 * Declares the health-server endpoints that APIHealthReq.getInstance turns into a working proxy.
 * Six of the upload methods share the same path and the same JSON Content-Type header, so on the
 * wire they differ only in the RequestBody the caller builds. Because each path starts with "/",
 * Retrofit resolves it from the host root of the base URL and drops any path that URL carries.
 * UploadResult and UploadDataBean are parsed by the converter set up in APIHealthReq.
 */
package com.xf9.smart.http.retrofit;

import com.xf9.smart.model.net.UploadDataBean;
import com.xf9.smart.model.net.UploadResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIHealthService {
    //血压测量数据上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> bloodPressureUpload(@Body RequestBody queryBean);

    //计步数据上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> stepUpload(@Body RequestBody queryBean);

    //睡眠数据上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> sleepUpload(@Body RequestBody queryBean);

    //心率数据上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> heartUpload(@Body RequestBody queryBean);

    //血氧测量数据上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> bloodOxygenUpload(@Body RequestBody queryBean);

    //位置上传
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/receive")
    Call<UploadResult> locationUpload(@Body RequestBody queryBean);

    //查询上传状态
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/checkUploadStatus")
    Call<UploadResult> getUploadStatus(@Body RequestBody queryBean);

    //获取最后一次上传日期
    @Headers("Content-Type:application/json")
    @POST("/belter/services/band/getLastRecordTimes")
    Call<UploadDataBean>getLastRecordTimes(@Body RequestBody queryBean);
}
