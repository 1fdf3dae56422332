/*
 * Tells the logout endpoint that the user stored under "emmusercode" is logging out, sent as a
 * JSON "params" body field in a POST with a 10000 ms timeout.
 */
package com.galnovex.uap.util;

import android.content.Context;

import com.galnovex.uap.global.Global;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 登出
 */
public class LoginUtil {

    public static void logoutMa(Context context) {
        String url = Global.url_head + "/icop-ma-web/login/logout";
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("username", SP.readString("emmusercode"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parmars.addBodyParameter("params", json.toString());
        XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                // The response is only printed to standard output and a failure is ignored, so the
                // caller gets no result.
                System.out.print(result);
            }

            @Override
            public void fail(String msg) {
            }
        }));
    }
}
