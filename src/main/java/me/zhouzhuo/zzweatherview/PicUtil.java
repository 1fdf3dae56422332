/*
 * Maps a Chinese weather description to a drawable resource id. getDayWeatherPic matches by
 * substring and returns -1 when nothing matches. getNightWeatherPic matches the whole string and
 * has a fixed fallback.
 */
package me.zhouzhuo.zzweatherview;

import android.text.TextUtils;

public class PicUtil {

    public static  int getDayWeatherPic(String type){
        // Stays -1 when a non-empty string matches none of the keywords, the same result as empty
        // or null input.
        int weather=-1;
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // Order matters because the first keyword found anywhere in the string wins: "阴转小雨" hits
        // 小雨 before 阴 and gets xiaoyu, "大到暴雨" hits 暴雨 at once, and "雷阵雨" is tested before the
        // plain 阵雨 check so it gets leizhenyu.
        if (type.contains("暴雪")) {
            weather=R.drawable.weather_new_baoxun;
        } else if (type.contains("暴雨")) {
            weather=R.drawable.weather_new_baoyu;
        } else if (type.contains("大雪")) {
            weather=R.drawable.weather_new_daxue;
        } else if (type.contains("大雨")) {
            weather=R.drawable.weather_new_dayu;
        } else if (type.contains("多云")) {
            weather=R.drawable.weather_new_duoyun;
        } else if (type.contains("浮尘")) {
            weather=R.drawable.weather_new_fuceng;
        } else if (type.contains("雷阵雨")) {
            weather=R.drawable.weather_new_leizhenyu;
        } else if (type.contains("冰雹")) {
            weather=R.drawable.weather_new_bingbao;
        } else if (type.contains("晴")) {
            weather=R.drawable.weather_new_qing;
                } else if (type.contains("沙尘暴")) {
            weather=R.drawable.weather_new_shacengbao;
        } else if (type.contains("雾")||type.contains("霾")) {
            weather=R.drawable.weather_new_wumai;
        } else if (type.contains("小雪")) {
            weather=R.drawable.weather_new_xiaoxue;
        } else if (type.contains("小雨")) {
            weather=R.drawable.weather_new_xiaoyu;
        } else if (type.contains("扬沙")) {
            weather=R.drawable.weather_new_yangceng;
        } else if (type.contains("阴")) {
            weather=R.drawable.weather_new_yin;
        } else if (type.contains("雨夹雪")) {
            weather=R.drawable.weather_new_yujiaxue;
        } else if (type.contains("阵雪")) {
            weather=R.drawable.weather_new_zhenxu;
        } else if (type.contains("阵雨")) {
            weather=R.drawable.weather_new_zhenyu;
        } else if (type.contains("中雪")) {
            weather=R.drawable.weather_new_zhongxue;
        } else if (type.contains("中雨")) {
            weather=R.drawable.weather_new_zhongyu;
        }
        return weather;
    }

    public static int getNightWeatherPic(String type){
        // Switching on a null String throws NullPointerException, unlike getDayWeatherPic.
        // Compound strings such as "小雨转中雨" match no case and fall to the default.
        switch (type) {
            case "大雪":
                return R.drawable.w17;
        case "中雪":
                return R.drawable.w16;
            case "雷阵雨":
                return R.drawable.w4;
            case "晴":
                return R.drawable.w30;
            case "阴":
                return R.drawable.w2;
            case "多云":
                return R.drawable.w31;
            case "雨夹雪":
                return R.drawable.w6;
            case "小雨":
                return R.drawable.w7;
            case "中雨":
                return R.drawable.w8;
            case "大雨":
                return R.drawable.w9;
            case "暴雨":
                return R.drawable.w10;
            case "冰雹":
                return R.drawable.w15;
            // Anything unrecognised gets the same resource as 晴.
            default:
                return R.drawable.w30;

        }
    }
}
