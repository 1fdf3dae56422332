/*
 * Shows a grid of the user's recommended apps and keeps it up to date. initView gives the GridView
 * an adapter that holds the same apps list, so initData's network callback only has to refill that
 * list and call notifyDataSetChanged. Loaded apps are also indexed in Global.appMaps by
 * application id and saved per user through SP. That map is how MessageNumEvent badge counts find
 * the App to update. Install events hide the download marker on visible cells, onVisible asks for
 * task counts again once apps exist, and the header offers a scan button and a switch-organisation
 * action.
 */
package com.galnovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovex.im.event.AppInstallEvent;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.launcher.YYJZGridViewAdpter;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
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

public class YYJZFragment extends BaseFragment {
    Activity activity;
    private GridView gridview;
    /**
     * This list instance is shared with the adapter. It has to be changed in place with clear and
     * addAll rather than replaced, or the grid would keep showing the old list.
     */
    List<App> apps = new ArrayList<App>();
    YYJZGridViewAdpter adpter;
    private View main;
    View scan;
    View open_company;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        main = inflater.inflate(R.layout.yyjz, container, false);
        initView();
        initData();
        // Top padding equal to the status bar height keeps the content below the status bar.
        main.setPadding(0,Global.statusBarHeight,0,0);
        return main;
    }

    public void initView(){
        gridview = (GridView) main.findViewById(R.id.gridview);
        adpter = new YYJZGridViewAdpter(activity,apps);
        gridview.setAdapter(adpter);
        scan =   main.findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.scan(getActivity(),14,null);
            }
        });
        open_company =   main.findViewById(R.id.open_company);
        open_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompany();
            }
        });
    }
    public void initData() {
        // The params query carries a JSON object holding the user code. For a stored code u01 the
        // request sends params={"code":"u01"}.
        RequestParams parmars = new RequestParams(
                Global.url_head
                        + "/icop-ma-web/app/myRecommends");
        String user = SP
                .readString("emmusercode");
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parmars.addQueryStringParameter("params",
                obj.toString());
        XutilsTool.request(HttpMethod.GET, parmars,
                10000, new StringCallBack(
                        new StringListener() {

                            @Override
                            public void success(
                                    String result) {
                                try {
                                    // The list is cleared before parsing, so a reload replaces
                                    // entries instead of appending duplicates.
                                    apps.clear();
                                    JSONObject json = new JSONObject(
                                            result);
                                    // A flag of "0" means success, and data holds a JSON array
                                    // string. Gson turns it into App objects through the
                                    // TypeToken. A missing flag or data key throws JSONException,
                                    // which is caught below.
                                    if (json.getString(
                                            "flag")
                                            .equals("0")) {
                                        String array = json
                                                .getString("data");
                                        Gson gson = new Gson();
                                        apps.addAll((ArrayList<App>) gson.fromJson(array,
                                                new TypeToken<List<App>>() {
                                                }.getType()));

                                        for (App app:apps){
                                            // put overwrites any earlier App with the same id. Ids
                                            // from earlier loads that are no longer returned stay
                                            // in the map.
                                            Global.appMaps.put(app.getApplicationId(),app);
                                        }

                                        SP.writeObjectByUser("apps",apps);

                                        adpter.notifyDataSetChanged();
                                        // Badge counts are requested only when
                                        // Global.isHaveTaskApp is set. They come back as
                                        // MessageNumEvent.
                                        if (Global.isHaveTaskApp) {
                                            Util.getTaskCountByAppid();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String msg) {
                            }

                            @Override
                            public void noNet() {
                            }
                        }));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNumEvent event) throws JSONException{
        // Each key of the event object is an application id whose value is an unread count. Ids
        // not in appMaps are skipped. Because the try is inside the loop, a value that is not an
        // int skips only that key. Only the matching grid cell is redrawn through flushItem.
        if (!event.isNeedChangeMeun()) {
            JSONObject obj = event.getObject();
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                try {
                    String applicationId = it.next();
                    int count = obj.getInt(applicationId);
                    App app = Global.appMaps.get(applicationId);
                    if (app != null) {
                        app.setUnreadCount(count);
                        adpter.flushItem(gridview, app);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppInstallEvent event){
        String action = event.getAction();
        String packageName = event.getPackageName();
        for (int i=0;i<apps.size();i++){
            String app_packageName = apps.get(i).getPackageName();
            // The event's package name carries a "package:" prefix, so it is matched against that
            // prefix plus the app's package. Only PACKAGE_ADDED counts, and only positions
            // currently on screen. The child index is relative to the first visible item: with the
            // first visible position at 8, app 10 is child 2.
            if (packageName.equals("package:"+app_packageName)&&action.equals("android.intent.action.PACKAGE_ADDED")
                    && i >= gridview.getFirstVisiblePosition() && i <= gridview.getLastVisiblePosition()){
                gridview.getChildAt(i - gridview.getFirstVisiblePosition()).findViewById(R.id.download).setVisibility(View.GONE);
            }
        }
    }
    public void openCompany() {
        // Switching organisation needs a current Global.org_id. The page is opened with the SSO
        // code and single=true, and without an organisation the user only sees a notice.
        if (!TextUtils.isEmpty(Global.org_id)) {
            String weburl = Global.url_head + "/maservlet/html/addressnew/index.html?code=" + Global.sso_code + "&single=true#/checkOrg/checkOrg";
            App app = new App();
            app.setWeburl(weburl);
            app.setApplicationId("addressNew");
            app.setNav("1");
            app.setTitle("切换组织");
            OpenApp.openApp(getActivity(), app);
        } else {
            Util.notice(getActivity(), "没有所属组织");
        }
    }



    @Override
    protected void onVisible() {
        super.onVisible();
        // Counts are refreshed on each return to view, but only after the first load has filled
        // apps.
        if (apps.size()>0) {
            Util.getTaskCountByAppid();
        }
    }
}
