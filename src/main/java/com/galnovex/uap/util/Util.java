/*
 * Static helpers for a portal app that talk to the server, keep the cached app list, and drive
 * small pieces of UI, cookies and URLs. Server calls run through XutilsTool, and their results
 * reach the rest of the app as EventBus events (UpdateEvent, FlushLaunchEvent, MessageNumEvent,
 * ToastEvent), not as return values. For the app list, getNetApps picks an endpoint from whether
 * per-user "apps" storage exists, then dealApps sends the reply to dealRecommends on first load or
 * to updateData later. Both of those rewrite Global.appMaps and the stored "apps" list before
 * posting FlushLaunchEvent. The static density fields read Global.application when the class
 * loads, so that field must be set before Util is first used.
 */
package com.galnovex.uap.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.umeng.socialize.utils.ContextUtil;
import com.galnovex.im.event.CloseEvent;
import com.galnovex.im.event.FlushLaunchEvent;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.event.ToastEvent;
import com.galnovex.im.event.UpdateEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.ui.YYWarn;
import com.draveto.mobile.portal.R;
import com.zxing.android.CaptureActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Util {
    /**
     * Density read once when the class loads. If Global.application is still null at that point,
     * class initialization fails and every later use of Util fails with it.
     */
    public static final float scale = Global.application.getResources().getDisplayMetrics().density;
    /**
     * Font scale factor read once at class load, used by px2sp. It does not follow a later change
     * to the system font size.
     */
    public static final float fontScale = Global.application.getResources().getDisplayMetrics().scaledDensity;
    /**
     * Per-instance toast reused by showToast. Static callers that build a throwaway Util
     * (startFail) never touch it.
     */
    private Toast toast;

    /**
     * Asks the server whether a newer build exists for Global.appid and Global.version, and posts
     * exactly one UpdateEvent per reply. Failures post the event with the fourth argument true and
     * empty URL and version strings. The flag passes through unchanged so the subscriber can tell
     * which caller asked.
     */
    public static void checkVsion(final Context context, final int flag) {
        String url = Global.url_head + "/icop-ma-web/app/getVersionForAppid";
        JSONObject obj = new JSONObject();
        try {
            obj.put("appid", Global.appid);
            obj.put("version", Global.version);
            obj.put("typesign", "andr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("params", obj.toString());
        // Paired with the log in success, so the gap between the two timestamps is the request's
        // round trip.
        Log.i("ssssssssss", "当前时间" + System.currentTimeMillis());
        XutilsTool.request(HttpMethod.GET, params, 1000, new StringCallBack(new StringListener() {
            @Override
            public void success(String ss) {
                Log.i("ssssssssss", "当前时间" + System.currentTimeMillis());
                String response = ss;
                // An empty body is reported the same way as a network failure.
                if (TextUtils.isEmpty(response)) {
                    EventBus.getDefault().post(new UpdateEvent(context, "", flag, true, false, false, "", ""));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject result = json.optJSONObject("result");
                    JSONObject data = json.optJSONObject("data");
                    // When "result" or "data" is missing, the opt calls return null and this line
                    // throws NullPointerException. A missing "appdetail" throws JSONException.
                    // Both land in the catch below and post the failure event.
                    String code = result.optString("code");
                    String msg = result.optString("msg");
                    JSONObject appdetail = data.getJSONObject("appdetail");
                    if ("0".equals(code)) {
                        String net_version = appdetail.optString("andversion");
                        String down_url = appdetail.optString("andurl");
                        String and_version_desc = appdetail.optString("and_version_desc");
                        // The server's andversion is compared with the running Global.version
                        // through AppUtil.isFirstHigh. The result is passed on as "needs update".
                        boolean isNeedUpdate = AppUtil.isFirstHigh(net_version, Global.version);
                        // optBoolean yields false when "isupdate" is absent, so a missing field
                        // means the update is optional.
                        boolean isMustUpdate = appdetail.optBoolean("isupdate");
                        EventBus.getDefault().post(new UpdateEvent(context, down_url, flag, false, isNeedUpdate, isMustUpdate, net_version, and_version_desc));
                    } else {
                        EventBus.getDefault().post(new UpdateEvent(context, "", flag, true, false, false, "", ""));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new UpdateEvent(context, "", flag, true, false, false, "", ""));
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                EventBus.getDefault().post(new UpdateEvent(context, "", flag, true, false, false, "", ""));
            }
        }));

    }


    /**
     * Opens the system package installer for an APK on a background thread. A missing file is
     * ignored silently with no event.
     */
    public static void InstallApk(final Context context, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File Apkfile = new File(filePath);
                if (Apkfile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {//如果是7.0安装,需要进行FileProvider处理
                        Uri contentUri = OpenFiles.getUri(context, Apkfile);
                        // NEW_TASK is needed because the context may be the application rather
                        // than an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(Apkfile), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                }
            }
        }).start();
    }

    //获取应用数据
    public static void getNetApps(final Context context, final Type type) {
        // The first load (nothing stored under "apps" for this user) asks myRecommends; later
        // loads ask apps. The two replies have different shapes, which dealApps tells apart
        // through this flag.
        boolean isFirst = false;
        String user = SP.readString("emmusercode");
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        if (SP.readObjectByUser("apps", null) == null) {
            isFirst = true;
            url = Global.url_head + "/icop-ma-web/app/myRecommends";
        } else {
            url = Global.url_head + "/icop-ma-web/app/apps";
        }
        // Final copy so the anonymous callback can read the flag.
        final boolean temp_first = isFirst;
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("params", obj.toString());


        GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();

        // The URL and query are also handed to StringCallBack alongside the listener.
        XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                // The in-memory and stored app lists are updated before the database cache. If the
                // "data" parse below fails, dealApps has still run.
                dealApps(context, temp_first, type, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString on an array value returns its JSON text. That text is what
                    // saveAppCachesDb receives.
                    String jsonArray = jsonObject.getString("data");
                    // All AppCache rows with App_cate "1" are deleted before saving, so repeated
                    // loads replace those rows instead of adding duplicates.
                    List<AppCache> appCaches = GreenDaoManager.getInstance().getNewSession().getAppCacheDao().queryBuilder().where(AppCacheDao.Properties.App_cate.eq("1")).list();

                    for (int i = 0; i < appCaches.size(); i++) {
                        GreenDaoManager.getInstance().getNewSession().getAppCacheDao().delete(appCaches.get(i));
                    }

                    GreenDaoUtil.saveAppCachesDb(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                // Failure only shows a toast. The stored list, Global.appMaps and the database
                // cache stay as they were.
                EventBus.getDefault().post(new ToastEvent("获取应用数据异常"));
            }
        }, url, obj.toString()));
    }

    /**
     * Sends a reply to the right parser. First-load replies are read straight from "data" with no
     * flag check. Later replies need flag "0".
     */
    private static void dealApps(final Context context, boolean isFirst, Type type, String result) {
        try {
            if (isFirst) {
                JSONObject json1 = new JSONObject(result);
                JSONArray array = json1.getJSONArray("data");
                dealRecommends(array, type);
            } else {
                JSONObject json = new JSONObject(result);
                String flag = json.getString("flag");
                if ("0".equals(flag)) {
                    JSONArray arrayApp = json.getJSONArray("data");
                    // Any other flag shows the server message and runs updateData with an empty
                    // array. Tracing that: no server ids match, so every stored app is removed
                    // from Global.appMaps and an empty list is written back. Here context must be
                    // an Activity, or the cast throws ClassCastException, which the JSONException
                    // catch does not handle.
                    updateData(arrayApp, type);
                } else {
                    notice((Activity) context, json.optString("msg"));
                    updateData(new JSONArray(), type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the server list into the stored list. Only apps already stored for this user and also
     * present in the reply survive, kept in stored order. Apps that exist only on the server are
     * ignored. For each survivor a fresh App is built from server fields, plus a launcher summary
     * object {appname, appid, appgroupname, state, iconurl}.
     */
    public static void updateData(JSONArray arrayApp, Type type) {
        System.currentTimeMillis();
        // The map is rebuilt from the stored list first, so an app whose server entry fails to
        // parse keeps its old App in the map.
        Global.appMaps.clear();
        Map<String, JSONObject> objMaps = new HashMap<>();
        List<App> newApps = new ArrayList<>();
        JSONArray array = new JSONArray();
        List<App> apps = (List<App>) SP.readObjectByUser("apps", new ArrayList<App>());
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            String applicationId = app.getApplicationId();
            Global.appMaps.put(applicationId, app);
        }
        // Indexes server entries by applicationId. An entry without that key is skipped. For
        // duplicate ids the later entry wins.
        for (int j = 0; j < arrayApp.length(); j++) {// 遍历新获取到的应用
            try {
                JSONObject obj = arrayApp.getJSONObject(j);
                String netId = obj.getString("applicationId");
                objMaps.put(netId, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < apps.size(); i++) {// 遍历本地应用,依据内容更新应用
            JSONObject obj = objMaps.get(apps.get(i).getApplicationId());
            if (obj != null) {
                App app = new App();
                JSONObject object = new JSONObject();//创建一个JSONObject对象
                // Any getString below throws on a missing key. That app is then left out of
                // newApps and the summary, yet its old entry stays in Global.appMaps, because the
                // put on the map comes after all the reads.
                try {

                    String title = obj.getString("title");
                    String appid = obj.getString("applicationId");
                    String andversion = obj.getString("andversion");
                    String webiconurl = obj.getString("webiconurl");
                    String iconurl = obj.getString("iconurl");
                    String appgroupname = obj.getString("appgroupname");
                    String scop_type = obj.getString("scop_type");
                    String nav = obj.getString("nav");
                    String webversion = obj.getString("webversion");
                    String app_server_ip = obj.getString("app_server_ip");
                    String app_server_port = obj.getString("app_server_port");
                    String offline_url = obj.getString("offline_url");
                    String access_type = obj.getString("access_type");
                    String sso_type = obj.optString("sso_type");
                    String cross_screen = obj.optString("cross_screen", "0");
                    if (nav == null) {
                        nav = "0";
                    }
                    app.setApplicationId(appid);
                    app.setTitle(title);
                    app.setAndversion(andversion);
                    app.setIconurl(iconurl);
                    app.setNav(nav);
                    app.setUrl(obj.getString("url"));
                    app.setPackageName(obj.getString("packageName"));
                    app.setScop_type(scop_type);
                    app.setWeburl(obj.getString("weburl"));
                    app.setAccess_type(access_type);
                    app.setWebversion(webversion);
                    app.setOffline_url(offline_url);
                    app.setSso_type(sso_type);
                    app.setCross_screen(cross_screen);
                    Global.appMaps.put(appid, app);
                    object.put("appname", title);
                    object.put("appid", appid);
                    object.put("appgroupname", appgroupname);
                    // State codes in the summary: "0" open, "1" install, "2" update. Scope types
                    // "1" and "3" are always "0" without checking the device. The others go
                    // through checkeApp.
                    if (scop_type.equals("1") || scop_type.equals("3")) {
                        object.put("state", "0");
                    } else {
                        Type tt = checkeApp(app);
                        if (tt == Type.INSTALL) {
                            object.put("state", "1");
                        } else if (tt == Type.UPDATE) {
                            object.put("state", "2");
                        } else if (tt == Type.OPEN) {
                            object.put("state", "0");
                        }
                    }
                    // An empty native icon URL falls back to the web icon URL.
                    if (iconurl.equals("")) {
                        object.put("iconurl", webiconurl);
                    } else {
                        object.put("iconurl", iconurl);
                    }
                    array.put(object);
                    newApps.add(app);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A stored app missing from the server reply is dropped from the map and from the
                // stored list written below.
                Global.appMaps.remove(apps.get(i).getApplicationId());
            }
        }
        // The stored list is overwritten with only the merged apps. Subscribers then get the list
        // and the summary array text.
        SP.writeObjectByUser("apps", newApps);
        EventBus.getDefault().post(new FlushLaunchEvent(type, newApps, array.toString()));
    }

    /**
     * First-load path: Gson maps the whole array onto App, so the JSON keys must match App's field
     * names. Nothing is filtered. Unlike updateData, the event's third argument is the raw server
     * array, not the summary objects with state codes.
     */
    public static void dealRecommends(JSONArray arrayApp, Type type) {
        Global.appMaps.clear();
        Gson gson = new Gson();
        List<App> apps = gson.fromJson(arrayApp.toString(), new TypeToken<List<App>>() {
        }.getType());
        for (App app : apps) {
            Global.appMaps.put(app.getApplicationId(), app);
        }
        SP.writeObjectByUser("apps", apps);
        EventBus.getDefault().post(new FlushLaunchEvent(type, apps, arrayApp.toString()));
    }

    //检查app的状态
    public static Type checkeApp(App app) {
        Type type = null;
        try {
            PackageInfo appInfo = Global.application.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);//找到本地应用
            boolean isNeedUpdate = AppUtil.isFirstHigh(app.getAndversion(), appInfo.versionName);
            if (isNeedUpdate) {
                type = Type.UPDATE;
            } else {
                type = Type.OPEN;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //未安装
            type = Type.INSTALL;
        }
        return type;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. Density 1.5 and
     * 15dp gives 22.5 + 0.5 = 23. Density 2.0 and 16dp gives 32.5, which truncates to 32.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels back to sp using scaledDensity, with the same rounding. At 3.0, 42px gives
     * 14 + 0.5, which truncates to 14.
     */
    public static int px2sp(float pxValue) {
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Shows the toast on the Activity's UI thread, so network callbacks on any thread can call it.
     */
    public static void notice(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only posts a WaitEvent. A subscriber decides how to show or hide the waiting indicator.
     */
    public static void noticeWait(Context context, boolean isShow) {
        EventBus.getDefault().post(new WaitEvent(context, isShow));
    }


    /**
     * Fetches the unhandled task count and posts it after 100 ms as {"taskcenter": n}. Every
     * failure path posts n = -1 instead: network failure, flag other than "0", missing "data"
     * (NullPointerException), or a non-numeric count (NumberFormatException from parseInt).
     * Subscribers therefore always get exactly one event per call.
     */
    public static void getNoticeNum(final boolean isNeedChangeMeun) {
        String url = Global.url_head + "/icop-ma-web/taskcenter/taskCount";
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.sso_userid);
            json.put("statuskey", "ishandled");
            json.put("billtypes", "");
            parmars.addBodyParameter("params", json.toString());
            parmars.addHeader("authority", Global.authority);
            XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("flag").equals("0")) {
                            JSONObject data = obj.optJSONObject("data");
                            String count = data.optString("unhandled");
                            JSONObject obj1 = new JSONObject();
                            obj1.put("taskcenter", Integer.parseInt(count));
                            EventUtil.delayPost(new MessageNumEvent(obj1, isNeedChangeMeun), 100);
                        } else {
                            new Util().startFail(isNeedChangeMeun);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Util().startFail(isNeedChangeMeun);
                    }
                }

                @Override
                public void fail(String msg) {
                    new Util().startFail(isNeedChangeMeun);
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
            new Util().startFail(isNeedChangeMeun);
        }
    }

    /**
     * Instance method, so the static callers create a new Util just to reach it. The -1 count is
     * the failure marker that subscribers receive.
     */
    private void startFail(boolean isNeedChangeMeun) {
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("taskcenter", -1);
            EventUtil.delayPost(new MessageNumEvent(obj1, isNeedChangeMeun), 100);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts the server's whole "data" object as per-app counts after 200 ms, with the menu flag
     * false. Any non-"0" flag or a network failure posts nothing. If "data" is absent, the event
     * carries null.
     */
    public static void getTaskCountByAppid() {
        String url = Global.url_head + "/icop-ma-web/app/getTaskCountByAppid";
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.sso_userid);
            parmars.addBodyParameter("params", json.toString());
            parmars.addHeader("authority", Global.authority);
            XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("flag").equals("0")) {
                            JSONObject data = obj.optJSONObject("data");
                            EventUtil.delayPost(new MessageNumEvent(data,false), 200);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String msg) {

                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits on a new thread and then runs ui.deal on the Activity's UI thread. If the sleep is
     * interrupted, deal is never run.
     */
    public static void delayUI(Activity activity, final long time, final UIImplements ui) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ui.deal();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens this app's system details page. API 9 and above use the APPLICATION_DETAILS_SETTINGS
     * action with a package Uri. Older versions target the settings InstalledAppDetails screen
     * with a package extra. The package name comes from ContextUtil, not from the activity.
     */
    public static void goSetting(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", ContextUtil.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", ContextUtil.getPackageName());
        }
        activity.startActivity(localIntent);
    }


    /**
     * Reusing one Toast means rapid calls replace the text instead of queueing several toasts.
     * That toast keeps the first context it was created with.
     */
    public void showToast(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    /**
     * Keeps a toast up longer than LENGTH_LONG. One timer re-shows it every 3000 ms starting at
     * once, and a second timer cancels the toast and both timers after time ms. With time = 7000
     * the toast is shown at 0, 3000 and 6000 ms, and cancelled at 7000. The context must be an
     * Activity for the cast.
     */
    public void showMyToast(final Context context, final String content, int time) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                }, 0, 3000);

                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toast.cancel();
                        timer.cancel();
                        t.cancel();
                    }
                }, time);//设置显示时间
            }
        });
    }

    /**
     * Slides a 30dp banner down over the top of the screen as a system overlay window. It drops
     * from -h to 0 in 1000 ms, waits 1000 ms, slides back up in 800 ms, and then removes itself,
     * so it is visible for about 2.8 s. Any failure, such as a refused overlay window or a call
     * from a thread without a Looper, is swallowed and nothing is shown.
     */
    public static void showNotification(Context context, String content) {
        try {
            final int h = dip2px(30);
            final WindowManager mWindowManager = (WindowManager) Global.application.getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(context).inflate(R.layout.notification, null);
            TextView tv_content = (TextView) view.findViewById(R.id.content);
            tv_content.setText(content);
            final ObjectAnimator o = ObjectAnimator.ofFloat(view, "translationY", -h, 0);
            o.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The exit animator is built only after the entry one ends, so the hold delay
                    // counts from the moment the banner is fully visible.
                    final ObjectAnimator o2 = ObjectAnimator.ofFloat(view, "translationY", 0, -h);
                    o2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removal happens only at the end of the exit animation. Without it
                            // the overlay view would stay attached to the window manager.
                            mWindowManager.removeView(view);
                            o2.cancel();
                        }
                    });
                    o2.setDuration(800).setStartDelay(1000);
                    o2.start();
                    o.cancel();
                }
            });
            o.setDuration(1000).start();
            final WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            // The height equals the banner height, so the window covers only the top strip.
            // NOT_FOCUSABLE keeps key input going to the app underneath.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            mWindowParams.format = PixelFormat.TRANSLUCENT;
            mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWindowParams.x = 0;
            mWindowParams.y = 0;
            mWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWindowParams.height = h;
            mWindowManager.addView(view, mWindowParams);
        } catch (Exception e) {
        }
    }

    /**
     * 检测系统浮窗权限
     *
     * @param context
     * @return
     */
    @TargetApi(19)
    public static boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24);//该数值详见AppOpsManager  OVERLAY_PERMISSION的值
        } else {
            // Below API 19 the answer comes from whether bit 27 is set in the application's flags.
            return (context.getApplicationInfo().flags & 1 << 27) == 1 << 27;
        }
    }

    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class spClazz = Class.forName(manager.getClass().getName());
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);

                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                return AppOpsManager.MODE_ALLOWED == property;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes each Global.icops entry as a cookie for url with Path=/, then persists the store.
     * Below API 21 that is done with CookieSyncManager.sync, from 21 with CookieManager.flush.
     */
    public static void syncCookies(String url, String cookie, Context contxt) {
        // CookieSyncManager.getInstance needs createInstance to have run first, so this call comes
        // before the sync below.
        CookieSyncManager.createInstance(contxt);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (Global.icops != null) {
            for (String icop : Global.icops) {
                cm.setCookie(url, icop + ";Path=/");
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Reads a UTF-8 asset into one string. readLine drops line breaks, so an asset holding "a",
     * newline, "b" comes back as "ab". On IOException it returns "".
     */
    public static String getAssetString(Context context, String fileName) {
        String s = "";
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            BufferedReader br = new BufferedReader(in);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null)
                sb.append(line);
            br.close();
            in.close();
            s = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Clears every cookie in the store. Nothing is synced or flushed here.
     */
    public static void clearCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Expires every cookie visible for a domain. Each cookie name is rewritten with an empty value
     * and an expiry in the past on the host, the dotted host and the parent domain (from
     * getDomainSet), then the store is synced or flushed by API level.
     */
    private static void deleteCookiesForDomain(Context context, String domainGlob) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }
        String domain = domainGlob;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Below Honeycomb a leading dot is stripped before the lookup.
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
        }
        String cookieGlob = cookieManager.getCookie(domain);
        if (cookieGlob != null) {
            String[] cookies = cookieGlob.split(";");
            for (String cookie : cookies) {
                String[] cookieParts = cookie.split("=");
                HashSet<String> domainSet = getDomainSet(domain);
                for (String dm : domainSet) {
                    cookieManager.setCookie(dm, cookieParts[0] + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
    }

    private static HashSet<String> getDomainSet(String domain) {
        HashSet<String> domainSet = new HashSet<>();
        String host = Uri.parse(domain).getHost();
        domainSet.add(host);
        domainSet.add("." + host);
        if (host.indexOf(".") != host.lastIndexOf(".")) {
            domainSet.add(host.substring(host.indexOf('.')));
        }
        return domainSet;
    }

    /**
     * Starts the login activity with isExit true. A CloseEvent posted with no delay lets
     * subscribed screens close.
     */
    public static void goLogin(Context context) {
        //跳转登录界面
        Intent intent = new Intent(context, UAPLoad.class);
        intent.putExtra("isExit", true);
        context.startActivity(intent);
        EventUtil.delayPost(new CloseEvent(), 0);
    }

    /**
     * Looks up a bill's workflow state and opens the approval web page in the "icopapprove" app.
     * "icopbill_123" becomes bill id "123". Network failure, a missing "data" or existBpmInstance
     * false opens nothing.
     */
    public static void openBill(final Context context, String billId, String userid) {
        final String billid = billId.replace("icopbill_", "");
        RequestParams parmars = new RequestParams(Global.url_head + "/icop-bpmcenter-web/bpm/getBillState4Mobile");
        parmars.addQueryStringParameter("billId", billid);
        parmars.addQueryStringParameter("userId", userid);
        XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.optJSONObject("data");
                    boolean existBpmInstance = data != null && data.optBoolean("existBpmInstance", false);
                    if (existBpmInstance) {
                        String web_url = "";
                        String billtype = data.optString("billTypeId");
                        String billtypecode = data.optString("billTypeCode");
                        boolean todo = data.optBoolean("todo", false);
                        boolean done = data.optBoolean("done", false);
                        boolean submit = data.optBoolean("submit", false);
                        if (todo) {
                            web_url = Global.url_head + "/icop-ydyy-mobile/#/approve/approveDetail?billid=" + billid + "&billtype=" + billtype + "" + "&billtypecode=" + billtypecode + "&approveType=submit";
                        } else if (done) {
                            web_url = Global.url_head + "/icop-ydyy-mobile/#/approve/approveDetail?billid=" + billid + "&billtype=" + billtype + "" + "&billtypecode=" + billtypecode + "&approveType=abandon";
                        } else if (submit) {
                            web_url = Global.url_head + "/icop-ydyy-mobile/#/approve/approveDetail?billid=" + billid + "&billtype=" + billtype + "" + "&billtypecode=" + billtypecode + "&approveType=recycle";
                        }
                        App app = new App();
                        app.setWeburl(web_url);
                        app.setApplicationId("icopapprove");
                        OpenApp.openApp(context, app);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {

            }
        }));
    }

    /**
     * Sends the user to login only when the server reply says the token is not valid. optBoolean
     * treats a missing tokenValid as false. Network failures, and replies without "data"
     * (JSONException), leave the session alone.
     */
    public static void checkToken(final Context context) {
        String url = Global.url_head + "/icop-ma-web/login/tokenValid";
        RequestParams params = new RequestParams(url);
        XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    boolean tokenValid = data.optBoolean("tokenValid");
                    if (!tokenValid) {
                        goLogin(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {

            }
        }));
    }

    public static String dealUrl(String url) {
        if (!url.startsWith("http") && url.startsWith("file:///")) {
            url = url.replace("file:///", "file://" + Global.html_path);
        }
        return url;
    }

    /**
     * Appends args as a query string. Null or empty args return url untouched. Otherwise every
     * space in the whole URL is removed, including spaces in the base url. args is modified in
     * place by changeJsonToArguments.
     */
    public static String mkUrl(String url, JSONObject args) {
        String newUrl = url;
        if (args == null || args.length() == 0) {
            return newUrl;
        } else {
            try {
                String arguments = changeJsonToArguments(args);
                newUrl += arguments;
                newUrl = newUrl.replace(" ", "");
            } catch (JSONException e) {
                e.printStackTrace();
                newUrl = newUrl.replace(" ", "");
            }
        }
        return newUrl;
    }

    /**
     * Encodes every value in place, then turns the object's JSON text into a query by dropping the
     * braces, replacing commas with & and colons with =, and removing quotes. {"a":"1","b":"x y"}
     * becomes {"a":"1","b":"x+y"} and then "?a=1&b=x+y". Encoding first is what protects commas
     * and colons inside values, since they become %2C and %3A. Keys are not encoded.
     */
    public static String changeJsonToArguments(JSONObject argument) throws JSONException {
        Iterator iterator = argument.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                String value = argument.getString(key);
                argument.put(key, urlEncoderText(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String one = argument.toString();
        String two = "?" + one.substring(1, one.length() - 1).replace(",", "&").replace(":", "=").replace("\"", "");
        return two;
    }

    /**
     * Form-encodes as UTF-8, so a space becomes "+" and "/" becomes "%2F". It returns "" if the
     * encoder throws.
     */
    public static String urlEncoderText(String text) {
        String result = "";
        try {
            result = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Objects and arrays are sent as parsed JSON. Text that does not parse, including an empty
     * string, is sent as the raw string. A JSON scalar such as 123 is also sent as the raw
     * string.
     */
    public static void callback(CallbackContext callbackContext, String result) {
        // Every path calls success exactly once. The plugin never reports an error from here.
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                callbackContext.success(jsonObject);
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                callbackContext.success(jsonArray);
            } else {
                callbackContext.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.success(result);
        }
    }

    /**
     * Same classification as callback but returns the value. A JSONObject or JSONArray is returned
     * parsed. Anything else, including unparsable text, is returned as the original string.
     */
    public static Object change(String result) {
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                return jsonObject;
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                return jsonArray;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes each tag followed by a blank line to a file in the app's external "http_exception"
     * folder, named by the current second. A second call in the same second truncates and replaces
     * the earlier file, because FileWriter is opened without append.
     */
    public static void writeError(String[] tags) {
        File dir = Global.application.getExternalFilesDir("http_exception");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        String dateString = formatter.format(currentTime);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(dir.getAbsoluteFile() + "/" + dateString)));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        pw.println(dateString);
        pw.println();
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            pw.println(tag);
            pw.println();
        }
        pw.close();
    }

    /**
     * Wraps every occurrence of mark in a red font tag and renders the result as HTML. With
     * content "total 5 items" and mark "5", only the "5" turns red. Any markup already in content
     * is interpreted too.
     */
    public static void setMarkText(TextView tv, String content, String mark) {
        String temp = "<font color=\"" + "#F83F3F" + "\">" + mark + "</font>";
        tv.setText(Html.fromHtml(content.replace(mark, temp)));
    }


    /**
     * Asks for the camera permission, then starts the scanner for result with requestCode. The
     * plugin is stored in Global.callBackPlugin so the result can be routed back to it. A null
     * plugin leaves any earlier stored plugin in place. Denial shows a YYWarn dialog naming the
     * app.
     */
    public static void scan(final Activity activity, final int requestCode, final CordovaPlugin cordovaPlugin) {
        XXPermissions.with(activity)
                .permission("android.permission.CAMERA")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        Intent intentScan = new Intent(activity, CaptureActivity.class);
                        intentScan.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivityForResult(intentScan, requestCode);
                        if (cordovaPlugin != null) {
                            Global.callBackPlugin = cordovaPlugin;
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        new YYWarn(activity, "无法开启摄像头，请检查" + activity.getResources().getString(com.wang.avi.R.string
                                .app_name) + "是否有访问摄像头的权限").show();
                    }
                });
    }

    /**
     * Runs deal directly on the main thread. On any other thread it first prepares a Looper so
     * deal can use Looper-bound APIs such as Toast, then blocks that thread in Looper.loop until
     * the looper quits. A second call on the same thread throws from Looper.prepare.
     */
    public static void mainDeal(UIImplements uiImplements) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiImplements.deal();
        } else {
            //处于子线程
            Looper.prepare();
            uiImplements.deal();
            Looper.loop();
        }
    }

    /**
     * Returns the full stack trace prefixed with CRLF. If writing it fails, the placeholder text
     * is returned instead.
     */
    public static String getInfoFromException(Exception e) {
        String ret = "ErrorInfoFromException";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);//传入printwriter,这样可以获取详细异常信息
        try {
            e.printStackTrace(pw);
            ret = "\r\n" + sw.toString();
            sw.close();
            pw.close();
        } catch (Exception e2) {

        }
        return ret;
    }


    public static final int CLICK = 2;

    public static final int FIRST = 3;

    public static final int MAIN = 0;

    public static final int ME = 1;

    /**
     * Unlike the Exception overload, this one adds no CRLF prefix and maps null to a fixed
     * message. Overload resolution uses the static type, so an argument typed as Exception always
     * goes to the other overload.
     */
    public static String getInfoFromException(Throwable t) {
        String ret = "ErrorInfoFromException";
        if (t == null)
            ret = "Throwable为空";
        else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                t.printStackTrace(new PrintStream(baos));
                baos.close();
                ret = baos.toString();
            } catch (Exception e) {

            }
        }
        return ret;
    }

}
