/*
 * Declares the server endpoints as Retrofit calls, each a form-encoded POST relative to the base
 * URL set in ApiClient. Because each body is a FormBody, SignInterceptor adds nonce, timestamp and
 * sign to every call. Methods returning ResponseBody leave parsing to the caller;
 * VideoDetailAliBean and VideoAliUrl are filled by the Gson converter. Several paths are declared
 * by more than one method with the same fields, for example querySmokeList and getSmokeList, so
 * either sends the same request.
 */
package com.calvilin.towermodule.api;

import com.calvilin.towermodule.bean.VideoAliUrl;
import com.calvilin.towermodule.bean.VideoDetailAliBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("tc/aah")
    Call<ResponseBody> queryAah(@Field("proId") String proId);

    /**
     * An empty craneNo is still sent as a field; only null is left out.
     */
    @FormUrlEncoded
    @POST("tc/queryList")
    Call<ResponseBody> queryCraneList(@Field("proId") String proId, @Field("craneNo") String craneNo);

    /***
     * 监测数据查询
     * @param aid
     * @param startTime
     * @param stopTime
     * @return
     */
    @FormUrlEncoded
    @POST("somkepro/querySmokeHistory")
    Call<ResponseBody> querySmokeHistory(@Field("aid") String aid,
                                         @Field("startTime") String startTime,
                                         @Field("stopTime") String stopTime);

    /**
     * 设备告警信息
     * @param equipmentNo
     * @return
     */
    @FormUrlEncoded
    @POST("infraredcontrast/queryEquipmentAlarm")
    Call<ResponseBody> queryEquipmentAlarm(@Field("equipmentNo") String equipmentNo,
                                           @Field("type") String type,
                                           @Field("startTime") String startTime,
                                           @Field("stopTime") String stopTime);

    /**
     *  历史电流电压
     */
    @FormUrlEncoded
    @POST("el/queryHistory")
    Call<ResponseBody> queryElectricHistory(@FieldMap HashMap<String, String> map);

    /**
     * The argument named unitId is sent as the proId field.
     */
    @FormUrlEncoded
    @POST("videoALi/videoSelectByProId")
    Call<VideoDetailAliBean> selectVideoDetail(@Field("proId") String unitId);

    /**
     * Despite the parameter names, the first argument is sent as proId and the second as id;
     * getVideoUrl, getLiveUrl and getAliLiveUrl post the same fields to the same path.
     */
    @FormUrlEncoded
    @POST("videoALi/playVideo")
    Call<VideoAliUrl> playVideo(@Field("proId") String status, @Field("id") String type);

    /**
     * @param craneNo
     * @param startTime
     * @param endTime
     * @return
     */
    @FormUrlEncoded
    @POST("dn/queryHistory")
    Call<ResponseBody> queryDnHistory(@Field("craneNo") String craneNo,
                                      @Field("startTime") String startTime,
                                      @Field("endTime") String endTime);

    /***
     * 电流电压
     * @param proId
     * @return
     */
    @FormUrlEncoded
    @POST("el/proList")
    Call<ResponseBody> queryElectricProList(@Field("proId") String proId);

    /**
     * 视频修改
     * @param name
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("videoALi/videoUpdate")
    Call<VideoAliUrl> updateVideo(@Field("name") String name, @Field("id") String id);

    @FormUrlEncoded
    @POST("el/queryDetail")
    Call<ResponseBody> queryElectricDetail(@Field("craneNo") String craneNo);

    /***
     * @param proId
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("videoALi/playVideo")
    Call<VideoAliUrl> getVideoUrl(@Field("proId") String proId, @Field("id") String type);

    /***
     * 今日上、下吊清单
     * @param proId
     * @return
     */
    @FormUrlEncoded
    @POST("up/todayList")
    Call<ResponseBody> queryTodayUp(@Field("proId") String proId);

    /**
     * page goes out under the field name cpage.
     */
    @FormUrlEncoded
    @POST("up/detailList")
    Call<ResponseBody> queryUpDetailList(@Field("empNo") String empNo, @Field("cpage") String page);

    /**
     * 当前烟感
     * @param proId
     * @return
     */

    @FormUrlEncoded
    @POST("somkepro/querySmokeList")
    Call<ResponseBody> querySmokeList(@Field("proId") String proId);

    /***
     * @param proId
     * @return
     */
    @FormUrlEncoded
    @POST("dn/queryList")
    Call<ResponseBody> queryDnList(@Field("proId") String proId);

    @FormUrlEncoded
    @POST("somkepro/querySmokeList")
    Call<ResponseBody> getSmokeList(@Field("proId") String proId);

    /**
     * The end of the range is sent as stopTime here, whereas the dn/queryHistory methods name it
     * endTime.
     */
    @FormUrlEncoded
    @POST("somkepro/querySmokeHistory")
    Call<ResponseBody> getSmokeHistory(@Field("aid") String aid,
                                       @Field("startTime") String startTime,
                                       @Field("stopTime") String stopTime);

    @FormUrlEncoded
    @POST("infraredcontrast/queryEquipmentAlarm")
    Call<ResponseBody> getInfraredHistory(@Field("equipmentNo") String equipmentNo,
                                          @Field("type") String type,
                                          @Field("startTime") String startTime,
                                          @Field("stopTime") String stopTime);

    /**
     * Same request as queryElectricProList.
     */
    @FormUrlEncoded
    @POST("el/proList")
    Call<ResponseBody> getLiftList(@Field("proId") String proId);

    @FormUrlEncoded
    @POST("el/queryDetail")
    Call<ResponseBody> getLifterDetail(@Field("craneNo") String craneNo);

    /**
     * Retrofit throws when building the call if the map holds a null key or value, so pass only
     * non-null entries; queryElectricHistory posts to the same path with a HashMap.
     */
    @FormUrlEncoded
    @POST("el/queryHistory")
    Call<ResponseBody> getAlarmDetail(@FieldMap Map<String, String> map);

    /**
     * equipmentNo picks the device whose readings come back; empty gives the project's first.
     */
    @FormUrlEncoded
    @POST("dn/queryList")
    Call<ResponseBody> getDustNoiseData(@Field("proId") String proId, @Field("equipmentNo") String equipmentNo);

    /**
     * Same path and fields as queryDnHistory, with the range end named endTime.
     */
    @FormUrlEncoded
    @POST("dn/queryHistory")
    Call<ResponseBody> getDustAlarmInfo(@Field("craneNo") String craneNo,
                                        @Field("startTime") String startTime,
                                        @Field("endTime") String endTime);

    /**
     * Same request as queryTodayUp.
     */
    @FormUrlEncoded
    @POST("up/todayList")
    Call<ResponseBody> getUnloaderInfo(@Field("proId") String proId);

    @FormUrlEncoded
    @POST("up/detailList")
    Call<ResponseBody> getUnloaderDetail(@Field("empNo") String empNo, @Field("cpage") String page);

    /**
     * Same request as selectVideoDetail, with the argument named proId here.
     */
    @FormUrlEncoded
    @POST("videoALi/videoSelectByProId")
    Call<VideoDetailAliBean> getVideoList(@Field("proId") String proId);

    @FormUrlEncoded
    @POST("videoALi/playVideo")
    Call<VideoAliUrl> getLiveUrl(@Field("proId") String proId, @Field("id") String id);

    @FormUrlEncoded
    @POST("videoALi/playVideo")
    Call<VideoAliUrl> getAliLiveUrl(@Field("proId") String proId, @Field("id") String id);

    /**
     * Shares its path and fields with updateVideo; the reply is read as VideoAliUrl.
     */
    @FormUrlEncoded
    @POST("videoALi/videoUpdate")
    Call<VideoAliUrl> renameVideo(@Field("name") String name, @Field("id") String id);
}
