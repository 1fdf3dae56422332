/*
 * Shows a home screen that fetches the user's app list for the "ixc" category and gives each
 * web-type app (scope type "1" or "5") its own web view panel inside web_layout, showing only the
 * panel whose application id equals appid. An app whose package name is "projectmap" is shown
 * instead through a child MarkerFragment placed in the map container. The list comes from a GET
 * request; a response with code "1" is stored in a local cache table, and that table is read back
 * when the request fails or there is no network. A dropdown on the title lets the user switch apps
 * and saves the choice, so the next load selects it again. EventBus handlers refresh panels,
 * toggle the offline notice, filter map projects and hide a panel's progress overlay when loading
 * ends, all working on the shared webs list and appid.
 */
package com.galnovex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.event.FilterProjectEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.galnovex.im.event.FlushHome;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.im.event.NetworkEvent;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.HttpCache;
import com.galnovex.uap.javabean.HttpCacheDao;
import com.galnovex.uap.javabean.Web;
import com.galnovex.uap.project.amap.map.MarkerFragment;
import com.galnovex.uap.ui.YYPopuWindow;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.NetUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class IxcHomeFragment extends BaseFragment implements View.OnClickListener {

    ImageView title_img;
    ImageView scan;
    TextView title_content;
    View title_layout;
    RelativeLayout web_layout;
    /**
     * One entry per app in server order; the dropdown position indexes straight into this list.
     */
    List<Web> webs = new ArrayList<>();
    YYPopuWindow ixcWindow;
    View flush_title;
    View notice_layout;
    /**
     * Application id of the app on screen; null until dealApp picks one, and read by showWeb, the
     * event handlers and the adapter.
     */
    String appid;
    View map;
    /**
     * Created once, the first time a "projectmap" app is shown.
     */
    MarkerFragment markerFragment;
    /**
     * Kept across onCreateView calls so the inflated views and loaded web views survive a
     * recreated fragment view.
     */
    View root;
    List<App> apps = new ArrayList<>();
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Captured before the inflation below assigns root, since afterwards root is never null.
        boolean isNewRoot = root == null;
        if (root == null) {
            root = inflater.inflate(R.layout.ixc_home, container, false);
        }
        //复用根视图时先从父容器中移除
        if (root != null) {
            // A kept root may still be attached to the previous container, and Android throws if a
            // view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // View lookups and listeners are redone on every call, also for a kept root.
        initView();
        initEvent();
        // The app list is loaded only for a new root. A kept root already holds its webviews.
        if (isNewRoot) {
            getApp();
        }

        // Pushes the content below the status bar height stored in Global.
        root.setPadding(0, Global.statusBarHeight, 0, 0);
        return root;
    }

    private void dealApp() {
        // Called from the network callback or after a cache read, and touches views, so the work
        // is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list shows the placeholder layout; appid stays unset and no panels are
                // built.
                if (apps.size() == 0) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.non, null);
                    web_layout.addView(view);
                } else {
                    String last_appid = (String) SP.readBase("appid", "");//取出本地存储的应用ID
                    for (App app : apps) {


                        // Each app's URL is normalized before it is wrapped, so later loads use
                        // the rewritten URL; entries are appended to webs, not replacing earlier
                        // ones.
                        app.setWeburl(dealUrl(app.getWeburl()));
                        webs.add(new Web(app,app.getTitle()));
                        if (!TextUtils.isEmpty(last_appid)) {//有缓存记录
                            if (app.getApplicationId().equals(last_appid)) {//跟本地最后记录相同则不需要切换到新记录，使用旧的记录
                                appid = app.getApplicationId();
                            }
                        }
                    }
                    // Example: saved id "a2" with apps a1, a2 gives appid a2; saved id "a9", no
                    // longer in the list, falls back to a1.
                    if (TextUtils.isEmpty(appid)) {
                        appid = apps.get(0).getApplicationId();//如果无记录，则默认展示第一个界面
                    }
                    // addWeb must run first, because showWeb reads the web view, progress and
                    // layout views that addWeb attaches to each entry.
                    addWeb();
                    showWeb(false);
                }
            }
        });
    }

    private String dealUrl(String url) {
        if (!url.startsWith("http")) {
            String normal = "file:///";
            if (url.startsWith(normal)) {
                url = url.replace(normal, "file://" + Global.html_path);
            }
        }
        return url;
    }

    private void getApp() {
        String xc = "ixc";
        // The query carries one parameter, "params", holding a JSON object with the user code and
        // the category key.
        String url = Global.url_head + "/icop-ma-web/app/appsByCategroy";
        RequestParams params = new RequestParams(url);
        String user = SP.readString("emmusercode");
        JSONObject obj = new JSONObject();
        try {
            obj.put("usercode", user);
            obj.put("categroyKey", xc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("params", obj.toString());
        // The DAO is obtained up front so the success callback can write the cache row.
        final HttpCacheDao httpCacheDao = GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();
        XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result).getJSONObject("data");
                    String code = object.getString("code");
                    // Only a "data.code" of "1" counts as success; any other code shows a notice
                    // and builds nothing.
                    if (code.equals("1")) {
                        // The row is keyed by user id, URL, "get" and the params JSON, the same
                        // four values getAppFromLocal queries, so those strings must match exactly
                        // for the fallback to find it.
                        HttpCache httpCache = new HttpCache(null, Global.sso_userid, url, "get", "", obj.toString(), "success", result);
                        httpCacheDao.insertOrReplace(httpCache);
                        String array = object.getString("apps");
                        Gson gson = new Gson();
                        // Replaces apps as a whole with the list parsed by Gson from the "apps"
                        // field.
                        apps = gson.fromJson(array, new TypeToken<List<App>>() {
                        }.getType());
                        dealApp();
                    } else {
                        Util.notice(getActivity(), "获取应用列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.notice(getActivity(), e.getMessage());
                }
            }

            @Override
            public void fail(String msg) {
                Util.notice(getActivity(), msg);
                // A failed request shows the message and then falls back to the cache; noNet below
                // falls back without a notice.
                getAppFromLocal(url, obj.toString());
            }

            @Override
            public void noNet() {
                getAppFromLocal(url, obj.toString());
            }
        }));
    }

    /**
     * Cache fallback: finds the row stored by a successful getApp for the same user, URL, method
     * and params and runs the same parsing and dealApp path. A parse error is only printed,
     * leaving the screen without panels.
     */
    public void getAppFromLocal(String url, String json) {
        try {
            HttpCacheDao httpCacheDao = GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();
            HttpCache httpCache = httpCacheDao.queryBuilder().where(HttpCacheDao.Properties.UserId.eq(Global.sso_userid), HttpCacheDao.Properties.ReqUrl.eq(url), HttpCacheDao.Properties.ReqMethod.eq("get"), HttpCacheDao.Properties.Params.eq(json)).unique();
            //无本地缓存
            if (httpCache == null) {
                return;
            }
            // The code field is not checked again here, since rows are only written for code "1"
            // responses.
            JSONObject jsonObject = new JSONObject(httpCache.getResult());
            String array = jsonObject.getJSONObject("data").getString("apps");
            Gson gson = new Gson();
            apps = gson.fromJson(array, new TypeToken<List<App>>() {
            }.getType());
            dealApp();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        scan = (ImageView) root.findViewById(R.id.scan);
        title_content = (TextView) root.findViewById(R.id.title_content);
        title_img = (ImageView) root.findViewById(R.id.title_img);
        title_layout = root.findViewById(me.kareluo.imaging.R.id.title_layout);
        web_layout = (RelativeLayout) root.findViewById(R.id.web_layout);
        flush_title = root.findViewById(R.id.flush_title);
        notice_layout = root.findViewById(R.id.notice_layout);
        //检测无网络，显示引导提示
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            notice_layout.setVisibility(View.VISIBLE);
        }
        // The close button posts a NetworkEvent with access true, which the NetworkEvent handler
        // below turns into hiding notice_layout.
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.notice(new NetworkEvent(true));
            }
        });
        map = root.findViewById(R.id.fragment);

    }

    /**
     * Inflates one web_item per web-type entry into web_layout and stores its web view, progress
     * overlay, retry view and item layout on the Web. Other entries get no views, so their getters
     * stay null, which is why later loops check the scope type or null first.
     */
    private void addWeb() {
        int id = 0;
        for (int i = 0; i < webs.size(); i++) {
            final Web web = webs.get(i);
            if (web.getApp().getScop_type().equals("1")||web.getApp().getScop_type().equals("5")) {
                View layout = LayoutInflater.from(activity).inflate(R.layout.web_item, null);
                web_layout.addView(layout);
                final BaseWebview webView = (BaseWebview) layout.findViewById(R.id.webview);
                final View progress_layout = layout.findViewById(R.id.progress_layout);
                final View flush = layout.findViewById(R.id.flush_layout);
                // All inflated web views start with the same id; entry 0 keeps it and entry i gets
                // id + i. Example: inflated id X with web entries 0, 1, 2 gives X, X+1, X+2. The
                // FlushWeb handler finds a panel by this id, so ids must differ.
                if (i == 0) {
                    id = webView.getId();
                } else {
                    webView.setId(id + i);
                }
                web.setWebview(webView);
                web.setProgress_layout(progress_layout);
                web.setFlush(flush);
                web.setWeb_layout((RelativeLayout) layout.findViewById(R.id.web_item));

                // The normalized URL is captured here; the retry button reloads it directly
                // instead of going through OpenApp.
                final String url = web.getApp().getWeburl();
                flush.findViewById(R.id.flush).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progress_layout.setVisibility(View.VISIBLE);
                        flush.setVisibility(View.GONE);
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }

    /**
     * Shows the selected app and hides the rest. A web panel is opened through OpenApp on first
     * display; with isReload true an opened panel is opened again. A map app brings the map
     * container to the front instead.
     */
    private void showWeb(boolean isReload) {
        for (Web web : webs) {
            if (web.getApp().getScop_type().equals("1")||web.getApp().getScop_type().equals("5")) {
                View web_layout = web.getWeb_layout();
                if (web.getApp().getApplicationId().equals(appid)) {
                    title_content.setText(web.getText());
                    web_layout.setVisibility(View.VISIBLE);
                    //未加载则进行加载，已经加载则忽略
                    if (!web.isFinished()) {
                        web.getProgress_layout().setVisibility(View.VISIBLE);
                        web.getFlush().setVisibility(View.GONE);
                        // The panel's web view id is stored on the App before it is handed to
                        // OpenApp.
                        web.getApp().setWebviewId(web.getWebview().getId());
                        OpenApp.openApp(activity, web.getApp());
                        web.setFinished(true);
                    } else {
                        //判断是否为切换或者主动刷新的情况
                        if (isReload) {
                            web.getWebview().setNeedProgress(true);
                            web.getProgress_layout().setVisibility(View.VISIBLE);
                            web.getFlush().setVisibility(View.GONE);
                            OpenApp.openApp(activity, web.getApp());
                        }
                    }
                } else {
                    web_layout.setVisibility(View.GONE);
                }
            } else {
                if (web.getApp().getApplicationId().equals(appid)) {
                    if (web.getApp().getPackageName().equals("projectmap")) {
                        title_content.setText(web.getApp().getTitle());
                        if (markerFragment == null) {
                            markerFragment = new MarkerFragment();
                            // commitAllowingStateLoss does not throw if the commit happens after
                            // the fragment's state has been saved.
                            getChildFragmentManager().beginTransaction().replace(R.id.fragment, markerFragment).commitAllowingStateLoss();
                        }
                        // The map container shares the layout with the web panels, so it is raised
                        // above them.
                        map.bringToFront();
                        map.setVisibility(View.VISIBLE);
                    }
                } else if ("projectmap".equals(web.getApp().getPackageName())) {
                    map.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 点击指定app刷新的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushWeb event) {
        // Looks up the web panel whose web view id equals the event id; with no match nothing
        // happens. Because addWeb gives distinct ids, the break stops at the single match.
        int id = event.getId();
        App app = event.getApp();
        for (Web web : webs) {
            if (web.getApp().getScop_type().equals("1")||web.getApp().getScop_type().equals("5")) {
                if (web.getWebview().getId() == id) {
                    // Without an app, the selected app is reopened through showWeb(true), which
                    // may not be the panel that matched the id.
                    if (app == null) {
                        showWeb(true);
                    } else {
                        web.getProgress_layout().setVisibility(View.VISIBLE);
                        web.getFlush().setVisibility(View.GONE);
                        BaseWebview webview = web.getWebview();
                        webview.setNeedProgress(true);
                        String vmobileParam=app.getExpand();
                        String weburl=app.getWeburl();
                        // The target URL combines the app's web URL with its expand value; if the
                        // panel already shows that exact URL it is reloaded, otherwise it is
                        // loaded fresh.
                        String combin = LoginSsoUtil.combin(weburl, vmobileParam);
                        if (webview.getUrl() != null && webview.getUrl().equals(combin)) {
                            webview.reload();
                        } else {
                            webview.loadUrl(combin);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 网络状态监控
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkEvent event) {
        // Shows the offline notice when access is false and hides it when access is true.
        if (event.isAccess()) {
            notice_layout.setVisibility(View.GONE);
        } else {
            notice_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 项目地图根据关键字搜索项目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterProjectEvent event) {
        // Ignored until the map app has been shown once and the MarkerFragment exists.
        if (markerFragment != null) {
            markerFragment.filterProjects(event.getJson());
        }
    }

    /**
     * js通知刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushHome event) {
        // Reopens the selected app even if it was already loaded.
        showWeb(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewProgressEvent event) {
        WebView wb = event.getWebView();
        for (Web web : webs) {
            if (web.getWebview() == wb) {
                View progress_layout = web.getProgress_layout();

                progress_layout.setVisibility(View.GONE);
                View flush = web.getFlush();
                if (event.isFail()) {
                    flush.setVisibility(View.VISIBLE);
                } else {
                    flush.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void initEvent() {
        scan.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        flush_title.setOnClickListener(this);
    }

    /**
     * setForeground on a View needs API 23, hence the version checks and the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (title_layout.equals(v)) {
            // The dropdown is built once and reused; its adapter shares the webs list, so
            // positions line up with webs.
            if (ixcWindow == null) {
                View view = View.inflate(activity, R.layout.ixc_window, null);
                ListView listView = (ListView) view.findViewById(R.id.listview);
                final FunctionAdapter adapter = new FunctionAdapter(activity, webs);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ixcWindow.dismiss();
                        String nextAppid = webs.get(position).getApp().getApplicationId();
                        // Picking the app already shown only closes the dropdown. A new choice is
                        // saved so dealApp restores it on the next load, and the map is hidden
                        // first because showWeb raises it again only if the new app is the map
                        // app.
                        if (!nextAppid.equals(appid)) {
                            adapter.notifyDataSetChanged();

                            appid = nextAppid;
                            SP.writeBase("appid", appid);
                            map.setVisibility(View.GONE);
                            showWeb(false);
                        }
                    }
                });

                ixcWindow = new YYPopuWindow(activity, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ixcWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                // Closing the dropdown by any route clears the dim overlay and restores the arrow
                // icon.
                ixcWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (Build.VERSION.SDK_INT >= 23) {
                            web_layout.setForeground(getResources().getDrawable(android.R.color.transparent));
                        }
                        title_img.setImageResource(R.drawable.down_open);
                    }
                });
            }
            // The title toggles the dropdown: open shows it one dip to the right under the title,
            // dims the web area and flips the arrow.
            if (ixcWindow.isShowing()) {
                ixcWindow.dismiss();
            } else {
                ixcWindow.showAsDropDown(title_layout, Util.dip2px(1), 0);
                if (Build.VERSION.SDK_INT >= 23) {
                    web_layout.setForeground(getResources().getDrawable(R.color.zhezhao));
                }
                title_img.setImageResource(R.drawable.up_close);
            }
        } else if (flush_title.equals(v)) {
            // Reopens the selected app; the progress-layout check skips non-web entries such as
            // the map app, which have no panel views.
            for (Web web : webs) {
                if (web.getApp().getApplicationId().equals(appid) && web.getProgress_layout() != null) {
                    web.getProgress_layout().setVisibility(View.VISIBLE);
                    web.getFlush().setVisibility(View.GONE);
                    OpenApp.openApp(activity, web.getApp());
                    web.setFinished(true);
                    break;
                }
            }
        } else if (v.equals(scan)) {
            //scan
            Util.scan(getActivity(), 14, null);
        }
    }

    /**
     * Lists every entry of webs, non-web apps included, in list order, highlighting the one whose
     * id equals the fragment's current appid.
     */
    public class FunctionAdapter extends BaseAdapter {

        List<Web> webs;
        LayoutInflater inflater;

        public FunctionAdapter(Context activity, List<Web> webs) {
            this.webs = webs;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return webs.size();
        }

        @Override
        public Object getItem(int i) {
            return webs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, matching how the click handler indexes webs.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused; only the text and its color are reset for each position.
            if (view == null) {
                view = inflater.inflate(R.layout.function_item, null);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(webs.get(i).getText());
            if (webs.get(i).getApp().getApplicationId().equals(appid)) {
                tv.setTextColor(getResources().getColor(R.color.title_bg));
            } else {
                tv.setTextColor(getResources().getColor(R.color.function_color));
            }
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Entries without a panel have a null web view and are skipped.
        for (Web web : webs) {
            WebView webView = web.getWebview();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }
}
