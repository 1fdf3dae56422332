/*
 * Gets a location fix from the AMap client and hands it to a Cordova callback as JSON. One lazily
 * created instance owns a static client with MyLocationListener attached. start() stores the
 * CallbackContext and starts the client, and the listener answers that stored callback. A fix with
 * a nonzero latitude is sent with its address fields, cached under "location", and stops the
 * client; a zero latitude is answered with the last cached JSON instead.
 */
package com.galnovex.uap.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德工具类_签到
 *
 */
public class AmapLocationUtil {
    /**
     * Static, so a second constructor call would replace the client used by every instance.
     */
    static AMapLocationClient mLocationClient =null;
    static AmapLocationUtil locationUtil;
    CallbackContext callbackContext;
    MyLocationListener locationListener;
    /**
     * Creates the instance on the first call only; the context passed on later calls is ignored.
     */
    public static AmapLocationUtil getInstanse(Context context) {
        if (AmapLocationUtil.locationUtil == null) {
            AmapLocationUtil.locationUtil = new AmapLocationUtil(context);
        }
        return AmapLocationUtil.locationUtil;
    }

    public AmapLocationUtil(Context context){
        //初始化定位
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        //设置定位回调监听
        locationListener = new MyLocationListener();
        mLocationClient.setLocationListener(locationListener);
        //初始化定位参数，签到场景
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        if(mLocationClient!=null){
            mLocationClient.setLocationOption(mLocationOption);
            // Locating starts at construction, before start() has supplied a callback.
            mLocationClient.startLocation();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
        }
    }

    public void start(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
        mLocationClient.startLocation();
    }

    public class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            double lat = amapLocation.getLatitude();
            try {
                // Zero latitude counts as no fix: the reply is the last cached location, or an
                // empty object when nothing was cached, and the client keeps running.
                if(lat == 0){
                    callbackContext.success(new JSONObject((String) SP.readObject("location", "{}")));
                }else {
                    amapLocation.getLongitude();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude",amapLocation.getLatitude());
                    jsonObject.put("longitude",amapLocation.getLongitude());
                    jsonObject.put("country",amapLocation.getCountry());//国家
                    jsonObject.put("province",amapLocation.getProvince());//省市区
                    jsonObject.put("city", amapLocation.getCity());
                    jsonObject.put("district", amapLocation.getDistrict());
                    jsonObject.put("street", amapLocation.getStreet());
                    jsonObject.put("formattedAddress", amapLocation.getAddress());//具体地址
                    // Caching before replying gives later zero-latitude results something to fall
                    // back to.
                    SP.writeObject("location", jsonObject.toString());
                    callbackContext.success(jsonObject);
                    mLocationClient.stopLocation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
