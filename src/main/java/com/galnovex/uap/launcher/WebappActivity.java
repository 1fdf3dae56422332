/*
 * Shows a web page or a packaged offline web app in a BaseWebview, driven by the extras of the
 * launching intent. onCreate reads an optional App; without one the "url" extra is loaded directly
 * when the network is up, otherwise a no-network screen with a retry button is shown. With an App,
 * its access_type chooses between plain web loading and a local html bundle, which is downloaded
 * and unzipped under Global.html_path when the stored version differs, before init() builds the
 * page screen. EventBus handlers on the main thread react to progress, title and reload events
 * only when they match this activity's webView.
 */
package com.galnovex.uap.launcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.event.WebViewTitleEvent;
import com.galnovex.activity.BaseActivity;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.NetUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.UnZipListerner;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.util.ZipUtil;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebappActivity extends BaseActivity {

    /**
     * Null when the intent carried no "app" extra; that choice sends onCreate to dealWeb or
     * dealApp.
     */
    App app;
    private String url;
    String title_content;
    String nav;
    /**
     * Once true, noWebNet does nothing more, so a retry that still finds no network leaves the
     * existing no-network screen untouched.
     */
    boolean showNoNet;
    /**
     * Extras bundle of the launching intent, read again by getBaseData and by init for the "isPic"
     * flag.
     */
    Bundle intent;
    BaseWebview webView;
    ImageView back;
    ImageView close;
    TextView title;
    RelativeLayout title_layout;
    View flush_webview;
    View progress_layout;
    View reflush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent().getExtras();
        app = (App) intent.getSerializable("app");
        // Must come after app is read, because getBaseData branches on whether app is null.
        getBaseData();
        if (app == null) {
            dealWeb();
        } else {
            dealApp();
        }
    }

    /**
     * url always comes from the extras; title and nav come from the App when one was passed.
     */
    private void getBaseData() {
        if (app == null) {
            url = intent.getString("url");
            title_content = intent.getString("title");
            nav = intent.getString("nav");
        } else {
            url = intent.getString("url");
            title_content = app.getTitle();
            nav = app.getNav();
        }
    }

    /**
     * Matches the event to this page by view id, then reloads with the progress layer shown and
     * the retry layer hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushWeb event) {
        long id = event.getId();
        if (webView.getId() == id) {
            webView.setNeedProgress(true);
            progress_layout.setVisibility(View.VISIBLE);
            flush_webview.setVisibility(View.GONE);
            webView.reload();
            webView.setNeedProgress(true);
        }
    }


    private void dealWeb() {
        if (NetUtil.isNetworkAvailable(this)) {
            init();
        } else {
            noWebNet();
        }
    }

    private void noWebNet() {
        if (!showNoNet) {
            showNoNet = true;
            View nonet_view = LayoutInflater.from(this).inflate(
                    R.layout.nonet_layout, null);
            // Fills the screen minus the tab and status bars; with a 1920 px screen, a 150 px tab
            // bar and a 75 px status bar the height is 1695 px.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    Global.screen_w, Global.screen_h - Global.tabHeight
                    - Global.statusBarHeight);
            nonet_view.setLayoutParams(params);
            setContentView(nonet_view);
            findViewById(R.id.flush).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealWeb();
                }
            });
        }
    }

    /**
     * access_type "1" loads like a plain web page, "2" and "3" load a local bundle, and any other
     * value loads nothing.
     */
    private void dealApp() {

        String access_type = app.getAccess_type();
        getBaseData();
        if (access_type.equals("1")) {
            dealWeb();
        } else if (access_type.equals("2")) {
            String expand_str = "app_prop=" + app.getApp_prop();
            url = "file:///" + LoginSsoUtil.combin(url, expand_str);
            // Offline, type "2" goes through dealWeb and so shows the no-network screen, while
            // type "3" below opens the bundle already on disk.
            if (!NetUtil.isNetworkAvailable(this)) {
                dealWeb();
            } else {
                needCheckUpdate();
            }
        } else if (access_type.equals("3")) {
            String expand_str = "app_prop=" + app.getApp_prop();
            url = "file:///" + LoginSsoUtil.combin(url, expand_str);
            if (!NetUtil.isNetworkAvailable(this)) {
                init();
            } else {
                needCheckUpdate();
            }
        }
    }

    /**
     * Compares the version stored in SP under the project name with the App's webversion; only a
     * match plus an existing bundle directory skips the download.
     */
    private void needCheckUpdate() {
        String local_version = SP.readString(app
                .getApp_projectname());
        if (local_version.equals(app.getWebversion())
                && new File(Global.html_path + "/"
                + app.getApp_projectname()).exists()) {
            init();
        } else {
            final String offline_url = app.getOffline_url();
            // The file name is the text after the last slash, so ".../pkg/demo.zip" gives
            // "demo.zip"; with no slash, -1 + 1 = 0 keeps the whole string.
            int position = offline_url.lastIndexOf("/") + 1;
            String fileName = offline_url.substring(position);
            // Shows a wait indicator; both download callbacks post WaitEvent false to clear it.
            EventBus.getDefault().post(new WaitEvent(this, true));
            XutilsTool.downloadUpload(this, offline_url, null, fileName,
                    new FileListener() {

                        @Override
                        public void success(final File file) {
                            EventBus.getDefault().post(new WaitEvent(WebappActivity.this, false));
                            ZipUtil.upZipFile(file.getAbsolutePath(),
                                    Global.html_path + app.getApp_projectname()
                                            + "/", new UnZipListerner() {
                                        @Override
                                        public void success() {
                                            // Deletes the archive and records the new version, so
                                            // the next launch with the same webversion goes
                                            // straight to init.
                                            app.setDownload_result("1");
                                            new File(file.getAbsolutePath()).delete();
                                            SP.writeBase(app.getApp_projectname(), app.getWebversion());
                                            init();
                                        }

                                        @Override
                                        public void fail() {
                                            // Marks the download result as -1 but still opens
                                            // whatever bundle files are on disk.
                                            app.setDownload_result("-1");
                                            init();
                                        }
                                    });
                        }

                        @Override
                        public void fail(String msg) {
                            EventBus.getDefault().post(new WaitEvent(WebappActivity.this, false));
                            Util.notice(WebappActivity.this, offline_url
                                    + "下载失败");
                            // Opens the page only when an earlier bundle directory exists;
                            // otherwise the activity stays without a page screen.
                            if (new File(Global.html_path + app.getApp_projectname()).exists()) {
                                init();
                            }
                        }
                    });
        }
    }

    /**
     * Inflates the web layout, wires the buttons, applies the title rules and loads url.
     */
    private void init() {
        setContentView(R.layout.web);
        url = url.replace("file:///", "file://" + Global.html_path);
        webView = (BaseWebview) findViewById(R.id.webview);
        flush_webview = findViewById(R.id.flush_layout);
        TextView flush = (TextView) findViewById(R.id.flush);
        progress_layout = findViewById(R.id.progress_layout);
        // Both retry views load the stored url again rather than reloading, so the page restarts
        // at its first address.
        flush.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                webView.setNeedProgress(true);
                progress_layout.setVisibility(View.VISIBLE);
                flush_webview.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        back = (ImageView) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.title);
        reflush = findViewById(R.id.reflush);
        reflush.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                webView.setNeedProgress(true);
                progress_layout.setVisibility(View.VISIBLE);
                flush_webview.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the web history first and closes the activity only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // nav "1" or the noneedtitle=true marker hides the title bar; the marker is removed from
        // url before loading.
        if ((nav != null && nav.equals("1")) || url.contains("noneedtitle=true")) {
            url = url.replace("noneedtitle=true", "");
            title_layout.setVisibility(View.GONE);
        } else {
            // A non-empty preset title is shown and setNeedtitle(false) is passed to the web view.
            if (!TextUtils.isEmpty(title_content)) {
                title.setText(title_content);
                webView.setNeedtitle(false);
            }
        }
        if (intent.getBoolean("isPic", false)) {
            // Runs on a later turn of the main thread's queue, then sizes the web view to its
            // content in both directions.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(params);
                }
            });
        }
        webView.allowZoom();
        webView.loadUrl(url);
        // Stays visible until a WebViewProgressEvent for this web view hides it.
        progress_layout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewProgressEvent event) {
        // Hides the progress layer and shows the retry layer only when the load failed.
        if (event.getWebView() == webView) {
            progress_layout.setVisibility(View.GONE);
            if (event.isFail()) {
                flush_webview.setVisibility(View.VISIBLE);
            } else {
                flush_webview.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewTitleEvent event) {
        if (event.getWebView() == webView) {
            title.setText(event.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageNumEvent event) throws JSONException {
        // Menu-change events are ignored; otherwise the page reloads when any key of the event's
        // JSON equals this app's applicationId, and never when app is null.
        if (event.isNeedChangeMeun()) {
            return;
        }
        JSONObject obj = event.getObject();
        Iterator it = obj.keys();
        while (it.hasNext()) {
            String s = (String) it.next();
            if (app != null && app.getApplicationId().equals(s)) {
                webView.reload();
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null when init never ran, such as on the no-network screen or while a
        // download is pending.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to BaseActivity; web history is only walked by the back image.
        return super.onKeyDown(keyCode, event);
    }
}
