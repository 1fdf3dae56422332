/*
 * Hosts a web page listing the user's apps and answers its requests for the app list, app
 * downloads and install status, mostly through EventBus events handled on the main thread.
 * getCordovaApps stores a callback and fetches apps on a worker thread; a FlushLaunchEvent of type
 * ENTER_WEBLIST answers it with an object holding an apps array. A download request stores its
 * callback by appid, asks for confirmation and storage permissions, then runs DownloadByAllThread
 * while a progress dialog follows DownloadAppByAllProgressEvent and installs the APK at 100.
 * AppInstallEvent reports a finished install back through the callback stored for that appid.
 */
package com.galnovex.uap.ui;

import android.Manifest;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.activity.BaseActivity;
import com.galnovex.im.event.AppInstallEvent;
import com.galnovex.im.event.DownloadAppByAllEvent;
import com.galnovex.im.event.DownloadAppByAllProgressEvent;
import com.galnovex.im.event.DownloadAppEvent;
import com.galnovex.im.event.FlushLaunchEvent;
import com.galnovex.im.event.StartDownloadAppEvent;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.im.util.DownloadByAllThread;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWebActivity extends BaseActivity {
    String url;
    BaseWebview web;
    ImageView flush_webview;
    ProgressBar progressBar;

    JSONObject apps_obj;
    CallbackContext getCordovaApps_callbackContext;
    YYDialog download_progress_dialog;
    YYDialog notice_Download_dialog;

    ProgressBar pb;
    TextView pb_tv;

    boolean isCancel;

    AppReciver receiver;

    /**
     * Pending download callbacks keyed by appid; a newer request for the same appid replaces the
     * older callback, which then never gets the install result.
     */
    LinkedHashMap<String, CallbackContext> callbackContextLinkedHashMap = new LinkedHashMap<String, CallbackContext>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_web);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        initBroadcast();

        // The page address carries the value stored under emmusercode as its code query parameter.
        url = Global.url_head + "/maservlet/html/Sortable/indexfl.html?code=" + SP.readString("emmusercode");
        web = (BaseWebview) findViewById(R.id.web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        flush_webview = (ImageView) findViewById(R.id.flush_webview);

        flush_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh shows the spinner again and turns progress reporting back on so the next
                // WebViewProgressEvent can hide it.
                progressBar.setVisibility(View.VISIBLE);
                flush_webview.setVisibility(View.GONE);
                web.setNeedProgress(true);
                web.reload();
            }
        });

        // Starts in the loading state; WebViewProgressEvent later hides the spinner and shows the
        // refresh icon only on failure.
        progressBar.setVisibility(View.VISIBLE);
        flush_webview.setVisibility(View.GONE);

        web.loadUrl(url);
    }

    /**
     * 初始化广播接收者
     */
    public void initBroadcast() {
        receiver = new AppReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter); // 注册
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewProgressEvent event) {
        // Events from other web views are ignored.
        if (event.getWebView() == web) {
            if (event.isFail()) {
                flush_webview.setVisibility(View.VISIBLE);
            } else {
                flush_webview.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushLaunchEvent event) {
        // Only the list fetch started by getCordovaApps is answered here; getCordovaApps must have
        // run first so its callback is set, and any parse error is only printed.
        if (event.getType() == Type.ENTER_WEBLIST) {
            try {
                String json = event.getJson();
                apps_obj = new JSONObject();
                apps_obj.put("apps", new JSONArray(json));
                getCordovaApps_callbackContext.success(apps_obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadAppEvent event) {
        // Each download handler checks the event's context so only the activity that asked reacts.
        if (event.getContext() == AppWebActivity.this) {

            final CallbackContext callbackContext = event.getCallbackContext();
            final String appid = event.getAppid();
            final String title = event.getTitle();
            final String download_url = event.getDownload_url();

            callbackContextLinkedHashMap.put(appid, callbackContext);
            noticeDownloadDialog(appid, title, download_url);
        }
    }

    /** downloadByAppid: the app's package address and title come from the app catalogue (AppCache). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartDownloadAppEvent event) {
        if (event.getContext() == AppWebActivity.this) {
            // Looks up the title and package URL by applicationId, expecting at most one match; a
            // missing app fails the callback at once and stores nothing.
            AppCache app = GreenDaoManager.getInstance().getNewSession().getAppCacheDao().queryBuilder()
                    .where(AppCacheDao.Properties.ApplicationId.eq(event.getAppid())).unique();
            if (app == null) {
                event.getCallbackContext().error("应用不存在");
                return;
            }
            callbackContextLinkedHashMap.put(event.getAppid(), event.getCallbackContext());
            noticeDownloadDialog(event.getAppid(), app.getTitle(), app.getUrl());
        }
    }

    /**
     * 展示下载提示框
     */
    public void noticeDownloadDialog(final String appid, final String title, final String download_url) {
        View contentView = LayoutInflater.from(AppWebActivity.this).inflate(R.layout.notice_download_dialog, null);
        notice_Download_dialog = new YYDialog(AppWebActivity.this, contentView, Util.dip2px(200), -2, false);
        notice_Download_dialog.show();
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView sure = (TextView) contentView.findViewById(R.id.sure);

        TextView notice = (TextView) contentView.findViewById(R.id.notice);
        notice.setText("下载" + title + "?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_Download_dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_Download_dialog.dismiss();
                if (AppWebActivity.this instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) AppWebActivity.this;
                    // The download starts only after storage permissions are granted; cancelling
                    // the dialog drops the request but leaves its callback stored.
                    baseActivity.requestPermission(new GrantedListener(27) {
                        public void granted() {
                            EventUtil.delayPost(new DownloadAppByAllEvent(appid, title, download_url, AppWebActivity.this), 10);
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }
        });
    }

    /**
     * 安装包文件名只能是下载目录中的单个文件名
     */
    private static boolean isPlainApkName(String title) {
        // Example: Mail gives Mail.apk, which File.getName returns unchanged, so it passes; ../x
        // gives ../x.apk, whose name is x.apk, so it fails, as does any title with a path
        // separator or a NUL character.
        String fileName = title + ".apk";
        return fileName.indexOf('\0') < 0 && fileName.equals(new File(fileName).getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadAppByAllEvent event) {
        if (this == event.getContext()) {
            // A title that is not a plain file name stops the download before any dialog appears.
            if (!isPlainApkName(event.getTitle())) {
                return;
            }
            View contentView = LayoutInflater.from(this).inflate(R.layout.download_progress_dialog, null);
            download_progress_dialog = new YYDialog(this, contentView, -2, -2, false);
            download_progress_dialog.show();

            pb = (ProgressBar) (contentView.findViewById(R.id.pb));
            pb_tv = (TextView) (contentView.findViewById(R.id.pb_tv));
            // The download runs on its own thread and is given this activity as context, which the
            // progress handler below matches on.
            Thread download_thread = new Thread(
                    new DownloadByAllThread(event.getAppid(), event.getTitle(), event.getDownload_url(), isCancel, this));
            download_thread.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadAppByAllProgressEvent event) {
        if (this == event.getContext()) {
            int progress = event.getProgress();
            // At 100 the bar is filled, the dialog closed and the APK at Global.download_path plus
            // title plus .apk installed, with the title checked again as at the download start.
            if (100 == progress) {
                pb.setProgress(progress);
                pb_tv.setText(progress + "%");
                if (download_progress_dialog != null) {
                    download_progress_dialog.dismiss();
                }

                // 安装应用
                if (isPlainApkName(event.getTitle())) {
                    Util.InstallApk(AppWebActivity.this, Global.download_path + event.getTitle() + ".apk");
                }
            } else {
                pb.setProgress(progress);
                pb_tv.setText(progress + "%");
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both branches return false, so Back never reaches super.onKeyDown; all other keys
            // get the default handling.
            if (Build.VERSION.SDK_INT >= 19) {

                return false;
            } else {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppInstallEvent event) {
        String action = event.getAction();
        String packageName = event.getPackageName();
        // Every app in Global.appMaps whose package matches is answered, so two appids sharing a
        // package would both get a result.
        Iterator iterator = Global.appMaps.keySet().iterator();
        while (iterator.hasNext()) {
            String appid = (String) iterator.next();
            String app_packageName = Global.appMaps.get(appid).getPackageName();
            // The event's package name is compared with the stored name prefixed by package:, the
            // form used in package broadcast data URIs.
            if (packageName.equals("package:" + app_packageName)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("appid", appid);
                    // Only installs are reported, as state 0 and result 1; removals match here but
                    // send nothing.
                    if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                        obj.put("state", "0");
                        obj.put("result", "1");
                        callbackContextLinkedHashMap.get(appid).success(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is handed to permissionResult together with this activity.
        permissionResult(this, requestCode, permissions, grantResults);
    }

    public void getCordovaApps(CallbackContext callbackContext) {
        // The callback is kept for the FlushLaunchEvent handler, and a later call replaces it;
        // Util.getNetApps runs on a new thread so the fetch stays off the main thread.
        getCordovaApps_callbackContext = callbackContext;

        Thread apps_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Util.getNetApps(AppWebActivity.this, Type.ENTER_WEBLIST);
            }
        });
        apps_thread.start();
    }
}
