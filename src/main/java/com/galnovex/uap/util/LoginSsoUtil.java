/*
 * Client side of SSO. loginSso reads the target url, app id and isAuth flag from a Bundle and,
 * when the url is not empty, calls sso. sso posts the stored SSO user id, code and ext to
 * Global.sso_url and reports the response's data object through a LoginSsoListener. doAuth asks
 * the auth endpoint whether the stored code may open an app. ssoToUrl turns that data into a query
 * string with common and splices it into a page URL with combin.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.global.Global;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * sso登录的一套方法
 *
 */
public class LoginSsoUtil {

    //SSO鉴权
    public static void loginSso(final Context context, Bundle bundle, final LoginSsoListener loginSsoListener) {
        final String webAppurl = bundle.getString("url", null);
        final String appid = bundle.getString("appid", null);
        boolean isAuth = bundle.getBoolean("isAuth", false);
        // With an empty url a notice is shown on the Activity and the listener is never called.
        if (TextUtils.isEmpty(webAppurl)) {
            Util.notice((Activity) context, "地址不能为空");
        } else {
            sso(context, appid, isAuth, webAppurl, loginSsoListener);
        }
    }

    public static void sso(final Context context, String appid, boolean isAuth, final String webAppurl, final LoginSsoListener loginSsoListener) {
        RequestParams params1 = new RequestParams(Global.sso_url);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.sso_userid);
            json.put("appid", appid);
            json.put("code", Global.sso_code);
            json.put("ext", Global.sso_ext);
            json.put("isAuth", isAuth);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("params", json.toString());

        try {
            // The JSON travels form-encoded as the single field "params"; the request is sent even
            // if building this body fails.
            params1.setRequestBody(new UrlEncodedParamsBody(map, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        //组合url的参数↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑

        XutilsTool.request(HttpMethod.POST, params1, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                // An empty result is only logged; parsing it then throws and the listener gets
                // error().
                if (TextUtils.isEmpty(result)) {
                    Log.w("错误", "服务器返回信息：异常，请检查网络");
                }
                String s = webAppurl;
                try {
                    JSONObject responseStr = new JSONObject(result);
                    // A flag of "1" means refusal: the server's desc is shown and fail() is
                    // called. A missing flag or data throws and ends in error().
                    if (responseStr.getString("flag").equals("1")) {
                        Util.notice((Activity) context, responseStr.getString("desc"));
                        loginSsoListener.fail();
                    } else {
                        JSONObject data = responseStr.getJSONObject("data");
                        loginSsoListener.success(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginSsoListener.error();
                }
            }

            @Override
            public void fail(String msg) {
                // A transport failure is reported as fail(), not error().
                loginSsoListener.fail();
            }
        }));
    }

    public static void doAuth(String appid, final AuthListener authListener) {
        RequestParams params = new RequestParams(Global.url_head + "/icop-ma-web/ssoLogin/auth");
        JSONObject json = new JSONObject();
        try {
            json.put("appid", appid);
            json.put("code", Global.sso_code);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.addQueryStringParameter("params", json.toString());
        XutilsTool.request(HttpMethod.GET, params, 10000,
                new StringCallBack(new StringListener() {
                    @Override
                    public void success(String result) {
                        if (TextUtils.isEmpty(result)) {
                            Log.w("错误", "服务器返回信息：异常，请检查网络");
                        }
                        try {
                            JSONObject responese = new JSONObject(result);
                            // A missing flag defaults to "1", so an answer without it counts as
                            // denied, with the "dec" text or a default message.
                            if (responese.optString("flag", "1").equals("1")) {
                                String dec = responese.optString("dec", "无权限访问");
                                authListener.fail(dec);
                            } else {
                                authListener.success();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            authListener.error();
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // Here a transport failure goes to error(), which by default calls fail
                        // with a fixed text.
                        authListener.error();
                    }
                }));
    }

    /**
     * Joins the object's keys as key=value pairs with URL-encoded values, in iterator order:
     * {"a":"1 2","b":"x"} gives "a=1+2&b=x". A key whose value cannot be read or encoded is left
     * out.
     */
    public static String common(JSONObject obj) {
        String temp = "";
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                String value = obj.getString(key);
                try {
                    temp = temp + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing & the loop leaves; an empty object yields an empty string.
        if (temp.endsWith("&")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    //sso处理返回的数据拼接到url上
    public static String ssoToUrl(JSONObject data, String url) {
        String expand = common(data);
        return combin(url, expand);
    }

    //给url添加参数;
    public static String combin(String weburl, String expand) {
        // An empty expansion leaves the URL unchanged, which is what ssoToUrl gives for empty
        // data.
        if (!TextUtils.isEmpty(expand)) {
            if (weburl.contains("?")) {
                weburl = weburl.replaceFirst("\\?", "?" + expand + "&");
            } else if (weburl.contains("#")) {
                weburl = weburl.replace("#", "?" + expand + "#");
            } else {
                weburl += "?" + expand;
            }
        }
        return weburl;
    }

}
