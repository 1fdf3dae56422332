/*
 * Requests a dynamic code for a phone number from the getDynamicCode endpoint and reports the
 * outcome through a SendCodeListener. The phone, the random value and its key go as one JSON
 * string in the "params" parameter of a GET with a 10000 ms timeout.
 */
package com.galnovex.uap.util;

import android.content.Context;

import com.galnovex.uap.global.Global;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CodeUtil {
    public static void sendCode(final Context context, String phone, String codes, String uuid, final SendCodeListener codeListener ) {
        String sendCode_url = Global.url_head+"/icop-ma-web/user/getDynamicCode";
        RequestParams parmars = new RequestParams(sendCode_url);
        JSONObject json = new JSONObject();
        // Called with true here and with false on success, on failure and on a JSON error, so the
        // wait notice is cleared on each of these endings.
        Util.noticeWait(context,true);
        try {
            json.put("mobilephone",phone);
            json.put("randomVal",codes);
            json.put("randomKey",uuid);
            parmars.addBodyParameter("params",json.toString());
            XutilsTool.request(HttpMethod.GET,
                    parmars,
                    10000,
                    new StringCallBack(new StringListener() {
                        @Override
                        public void success(String result) {
                            Util.noticeWait(context,false);
                            codeListener.success(result);
                        }
                        @Override
                        public void fail(String msg) {
                            Util.noticeWait(context,false);
                            // The failure message is dropped; the listener only learns that
                            // sending failed.
                            codeListener.fail();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
            Util.noticeWait(context,false);
        }
    }
}
