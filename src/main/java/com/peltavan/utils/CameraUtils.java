/*
 * Chooses a camera focus mode. A device model listed in the table gets its fixed choice; any other
 * model gets the first supported mode from a preference order.
 */
package com.peltavan.utils;

import android.hardware.Camera;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

/*
 * 控制手机的摄像头
 * */
public class CameraUtils {
    /*
     * @return 获取手机支持的对焦模式
     * */
    public static String getSupportFocusMode(Camera.Parameters parameters){
        String focuscoreMode;
        HashMap<String,String> focuscoreMap = new HashMap<>();
        // Keys are exact Build.MODEL strings; a listed model gets its mode without any check
        // against the supported list.
        focuscoreMap.put("MI 5s Plus","continuous-picture");
        focuscoreMap.put("MI NOTE LTE","auto");
        String phoneName = Build.MODEL;
        if (focuscoreMap.containsKey(phoneName)) {
            String existence = focuscoreMap.get(phoneName);
            focuscoreMode = existence;
        }else {
            List<String> focusList = parameters.getSupportedFocusModes();
            // Preference order is continuous-picture, then continuous-video, then auto; if none is
            // supported, auto is still returned.
            if (focusList.contains("continuous-picture")){
                focuscoreMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }else if (focusList.contains("continuous-video")){
                focuscoreMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }else if (focusList.contains("auto")){
                focuscoreMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }else{
                focuscoreMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return focuscoreMode;
    }
}
