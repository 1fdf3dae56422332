/*
 * Resolves an App entry's launch data and then opens it as a web page, another installed app or a
 * screen inside this app. openApp takes an App with no sso_type to greenDAO's AppCache table: a
 * cached row is merged in by combinApp, and a missing one is fetched from the server by
 * getAppFromId, saved and merged. Either way control reaches open, which branches on network
 * state. Offline, directOpen picks the target by scop_type. Online, sso_type decides: direct open,
 * a token fetched by sso, or a cookie-synced web page. combinApp also puts the merged App into the
 * shared Global.memeryApps map, and most paths cast the Context to Activity.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvilin.towermodule.unloader.UnloaderActivity;
import com.galnovex.activity.AudioAppsActivity;
import com.galnovex.activity.ElevatorActivity;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.TowerActivity;
import com.galnovex.activity.WebappActivity;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.project.amap.map.MarkerActivity;
import com.zxing.android.CaptureActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 应用打开类
 *
 * 打开App，流程：
 *      1:没有sso标识时，去缓存下查找微应用，有则整合数据，没有则按appid请求接口并缓存
 *      2:断网时直接打开
 *      3:联网时根据sso标识进行跳转，需要单点时先调取sso接口获取token
 *      4:根据跳转类型打开：web类型打开网页，app类型按包名打开，内部应用打开对应页面
 */
public class OpenApp {
    /*打开App整体逻辑*/
    public static void openApp(Context context, App app) {
        // Only an App that has an application id and no sso_type goes through the cache. Any
        // sso_type, even "0", opens the App as it came in.
        String appid = app.getApplicationId();
        String sso_type = app.getSso_type();
        //为空是普通微应用打开
        if (TextUtils.isEmpty(sso_type) && !TextUtils.isEmpty(appid)) {
            AppCacheDao appCacheDao =
                    GreenDaoManager.getInstance().getNewSession().getAppCacheDao();
            // Matches cached rows by application id and returns the single row for this id, or
            // null when none is stored.
            AppCache appCache =
                    (AppCache) appCacheDao.queryBuilder().where(AppCacheDao.Properties.ApplicationId.eq(appid)).unique();
            if (appCache != null) {
                //整理app数据
                combinApp(app, appCache);
                //有缓存直接打开
                open(context, app);
            } else {
                // getAppFromId is asynchronous, so the App opens later from its network callback,
                // not before openApp returns.
                getAppFromId(context, app);
            }
        } else {
            open(context, app);
        }
    }

    /*app上的localurl存放离线应用地址，有则替换weburl*/
    public static void open(final Context context, final App app) {
        /*预先适配离线应用*/
        if (app.isNetUrl() && !TextUtils.isEmpty(app.getLocalUrl())) {
            // Mutates the caller's App, so both the offline and online paths below load the local
            // address instead of the net one.
            app.setWeburl(app.getLocalUrl());
        }
        // The offline path never looks at sso_type, so no token request or cookie sync happens
        // without a network.
        if (!NetUtil.isNetworkAvailable(context)) {
            openNoNet(context, app);
        } else {
            openNet(context, app);
        }
    }


    /*当断网时，不走sso直接打开*/
    public static void openNoNet(Context context, App app) {
        directOpen(context, app);
    }

    /*当联网时，根据sso标识进行对应跳转*/
    public static void openNet(Context context, App app) {
        String sso_type = app.getSso_type();
        // sso_type selects the flow: empty or "0" direct, "2" token request, "3" cookie-synced
        // web. Any other value, such as "1", falls through and opens nothing.
        if (TextUtils.isEmpty(sso_type) || sso_type.equals("0")) {
            /*直接跳转*/
            directOpen(context, app);
        } else if (sso_type.equals("2")) {
            /*单点跳转*/
            sso(context, app);
        } else if (sso_type.equals("3")) {
            //同步登录cookie后直接走web网页跳转
            openWeb(context, app);
        }

    }

    /*直接跳转*/
    public static void directOpen(Context context, App app) {
        // scop_type "1" opens a web page, "2" another installed app and "3" an internal screen,
        // each with null token data because no sso call was made. Other values open nothing.
        String scop_type = app.getScop_type();
        if (scop_type.equals("1")) {
            openWeb(context, app);
        } else if (scop_type.equals("2")) {
            openOtherApp(context, app, null);
        } else if (scop_type.equals("3")) {
            openSelfApp(context, app, null);
        }
    }

    /*单点跳转*/
    public static void sso(final Context context, final App app) {
        // The request body is one URL-encoded form field named "params" that holds a JSON object
        // of userid, appid, code and ext, taken from Global's sso values and the App.
        RequestParams params = new RequestParams(Global.sso_url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", Global.sso_userid);
            jsonObject.put("appid", app.getApplicationId());
            jsonObject.put("code", Global.sso_code);
            jsonObject.put("ext", Global.sso_ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("params", jsonObject.toString());
        try {
            params.setRequestBody(new UrlEncodedParamsBody(paramsMap, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // POST with a 10,000 ms timeout (1000 * 10). Both callbacks cast context to Activity to
        // show notices, so sso needs an Activity context.
        XutilsTool.request(HttpMethod.POST, params, 1000 * 10, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject responseStr = new JSONObject(result);
                    // A flag of "1" is a refusal and its desc is shown. Any other flag is treated
                    // as success and the "data" object goes on. A missing key throws
                    // JSONException, which the catch reports as a token failure.
                    if (responseStr.getString("flag").equals("1")) {
                        Util.notice((Activity) context, responseStr.getString("desc"));
                    } else {
                        JSONObject data = responseStr.getJSONObject("data");
                        ssoApp(context, app, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.notice((Activity) context, "获取令牌失败:" + Util.getInfoFromException(e));
                }
            }

            @Override
            public void fail(String msg) {
                Util.notice((Activity) context, "获取令牌失败:" + msg);
            }
        }));

    }

    /*分类处理*/
    public static void ssoApp(Context context, App app, JSONObject data) {
        // Same scop_type routing as directOpen, but with the token data. Web apps get it through
        // LoginSsoUtil.common as the App's expand string, and the other two types receive the raw
        // JSON.
        String scop_type = app.getScop_type();
        if (scop_type.equals("1")) {
            String expand = LoginSsoUtil.common(data);
            app.setExpand(expand);
            openWeb(context, app);
        } else if (scop_type.equals("2")) {
            openOtherApp(context, app, data);
        } else if (scop_type.equals("3")) {
            openSelfApp(context, app, data);
        }

    }


    public static void openWeb(Context context, App app) {
        // sso_type "3" syncs cookies for the web url with Global.icop_context before opening. The
        // contains check appends "cookie=0" only once, so reopening the same App does not repeat
        // the parameter.
        if ("3".equals(app.getSso_type())) {
            Util.syncCookies(app.getWeburl(),
                    Global.icop_context.toString(),
                    context);
            if (!app.getWeburl().contains("cookie=0")) {
                app.setWeburl(LoginSsoUtil.combin(app.getWeburl(), "cookie=0"));
            }
        }
        // A webviewId other than -1 points at an already open web view. A FlushWeb event with zero
        // delay asks it to reload with this App instead of starting a new WebappActivity.
        if (app.getWebviewId() != -1) {
            EventUtil.delayPost(new FlushWeb(app.getWebviewId(), app), 0);
        } else {
            Intent appIntent = new Intent(context, WebappActivity.class);
            appIntent.putExtra("app", app);
            //map不为空，且存在requestCode时startActivityForResult
            int requestCode = 0;
            // The requestCode comes from the App's SerializableMap, and the (int) cast needs the
            // stored value to be an Integer. A map holding requestCode 5 gives
            // startActivityForResult(intent, 5), while no map, no key or 0 gives a plain
            // startActivity.
            SerializableMap serializableMap = app.getSerializableMap();
            if (serializableMap != null && serializableMap.getMap().containsKey("requestCode")) {
                requestCode = (int) serializableMap.getMap().get("requestCode");
            }
            // Only an Activity can start for a result, so a nonzero requestCode needs an Activity
            // context.
            if (requestCode != 0) {
                ((Activity)context).startActivityForResult(appIntent,requestCode);
            } else {
                context.startActivity(appIntent);
            }
			//从扫码或语音页打开webview后关闭该页
            if(context instanceof CaptureActivity || context instanceof AudioAppsActivity){
                ((Activity)context).finish();
            }
        }
    }

    public static void openOtherApp(Context context, App app, JSONObject data) {
        // getLaunchIntentForPackage returns null when no installed package with that name has a
        // launcher entry. That null case leads to the download prompt, which only a MainActivity
        // context can show.
        Intent appIntent =
                context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (appIntent == null) {
            //未安装时提示下载
            if (context instanceof MainActivity){
                ((MainActivity)context).noticeDownloadDialog(app);
            }
        } else {
            // The token is forwarded only on the sso path, where data is non-null and has a
            // "token" key. The application id "seeyou" receives it under the extra name "ticket",
            // and every other app under "token".
            if (data != null && data.has("token")) {
                String token = data.optString("token");
                if (app.getApplicationId().equals("seeyou")) {
                    //特殊处理：该应用以ticket接收token
                    appIntent.putExtra("ticket", token);
                } else {
                    appIntent.putExtra("token", token);
                }
            }
            // On the direct path data is null, so the other app starts with no token extra.
            context.startActivity(appIntent);
        }
    }

    public static void openSelfApp(Context context, App app, JSONObject data) {
        // For internal apps packageName is used as a fixed key, not a real package.
        // "MarkerActivity" and "projectmap" both open MarkerActivity, "tower-monitor" only shows a
        // notice, and an unknown key does nothing. The sso data is not used here.
        if (app.getPackageName().equals("MarkerActivity")) {
            Intent appIntent = new Intent(context, MarkerActivity.class);
            ((Activity) context).startActivity(appIntent);

        } else if (app.getPackageName().equals("projectmap")) {
            Intent appIntent = new Intent(context, MarkerActivity.class);
            ((Activity) context).startActivity(appIntent);
        } else if (app.getPackageName().equals("tower")) {
            Intent appIntent = new Intent(context, TowerActivity.class);
            // The tower, elevator and unloading screens each get the same fixed proId string.
            appIntent.putExtra("proId", "6260");
            ((Activity) context).startActivity(appIntent);
        } else if (app.getPackageName().equals("tower-elevator")) {
            Intent appIntent = new Intent(context, ElevatorActivity.class);
            appIntent.putExtra("proId", "6260");
            ((Activity) context).startActivity(appIntent);
        }else if (app.getPackageName().equals("tower-monitor")) {
            Util.notice((Activity)context,"未集成"   );
        }else if (app.getPackageName().equals("tower-unloading")) {            Intent appIntent = new Intent(context, UnloaderActivity.class);
            appIntent.putExtra("proId", "6260");
            ((Activity) context).startActivity(appIntent);
        }
    }

    /*网络请求通过appid获取应用数据，有效则缓存整合后打开，失败则按单点方式打开*/
    public static void getAppFromId(final Context context, final App app) {
        // GET to the app lookup endpoint on Global.url_head, with the application id as the
        // "appid" query parameter.
        String url = Global.url_head + "/icop-ma-web/app/getAppByAppID";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("appid", app.getApplicationId());
        XutilsTool.request(HttpMethod.GET, params, 1000 * 10, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    // A missing "data" object throws JSONException, which takes the same fallback
                    // as an empty one.
                    JSONObject object = new JSONObject(result)
                            .getJSONObject("data");

                    // The server's field names differ from the cache's: web_url becomes weburl,
                    // name becomes title, apk_packagename becomes packageName and app_type becomes
                    // scop_type. The row is saved before merging, so the next openApp for this id
                    // finds it in the cache.
                    if (object.length() != 0) {
                        AppCache appCache = new AppCache();
                        appCache.setApplicationId(app.getApplicationId());
                        appCache.setNav(object.optString("nav"));
                        appCache.setWeburl(object.optString("web_url"));
                        appCache.setTitle(object.optString("name"));
                        appCache.setSso_type(object.optString("sso_type"));
                        appCache.setCross_screen(object.optString("cross_screen"));
                        appCache.setPackageName(object.optString("apk_packagename"));
                        appCache.setScop_type(object.optString("app_type"));
                        GreenDaoUtil.saveAppCacheDb(appCache);
                        combinApp(app, appCache);
                    } else {
                        // With no server data the App is forced to sso_type "2", so online it
                        // opens through the token request.
                        app.setSso_type("2");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    app.setSso_type("2");
                } finally {
                    // finally makes open run after both a successful merge and a JSON parse
                    // failure.
                    open(context, app);
                }
            }

            @Override
            public void fail(String msg) {
                // A network failure takes the same fallback: sso type "2", then open, which
                // offline still goes straight to directOpen.
                app.setSso_type("2");
                open(context, app);
            }
        }, url, app.getApplicationId()));
    }

    /**
     * 缓存数据和传递进来数据整合，并存入内存
     *
     * @param app
     * @param appCache
     */
    public static void combinApp(App app, AppCache appCache) {
        // The App's own nav, title, cross_screen and scop_type win over the cache. sso_type always comes from
        // the cache ("2" when empty), and packageName does whenever the cache has one.
        if (TextUtils.isEmpty(app.getNav())) {
            app.setNav(appCache.getNav());
        }
        // weburl comes from the cache only when the App is not a net url and has no weburl of its
        // own. Otherwise an empty cached weburl makes the App use its localUrl, which may be empty
        // too. For example, isNetUrl true with cache weburl "" gives weburl = localUrl.
        if (!app.isNetUrl() && TextUtils.isEmpty(app.getWeburl())) {
            app.setWeburl(appCache.getWeburl());
        } else if (TextUtils.isEmpty(appCache.getWeburl())) {
            app.setWeburl(app.getLocalUrl());
        }
        if (TextUtils.isEmpty(app.getTitle())) {
            app.setTitle(appCache.getTitle());
        }
        if (!TextUtils.isEmpty(appCache.getSso_type())) {
            app.setSso_type(appCache.getSso_type());
        } else {
            app.setSso_type("2");
        }
        if (TextUtils.isEmpty(app.getCross_screen())) {
            app.setCross_screen(appCache.getCross_screen());
        }
        if (TextUtils.isEmpty(app.getScop_type())) {
            app.setScop_type(appCache.getScop_type());
        }
        if (!TextUtils.isEmpty(appCache.getPackageName())) {
            app.setPackageName(appCache.getPackageName());
        }


        // Replaces any earlier entry for the same application id, so the map holds the last merged
        // version.
        Global.memeryApps.put(app.getApplicationId(), app);
    }


}
