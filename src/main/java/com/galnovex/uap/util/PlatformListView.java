/*
 * A custom layout that shows a paged news list. Construction inflates platform_list, binds a
 * PlatformListViewAdapter to the shared newInfos list and loads the first page. initData clears
 * the list and fetches again from the first offset, while addData fetches the next page and
 * appends it. When a request ends, check clears the active flag and posts a RefleshEvent on
 * EventBus, with true after a refresh and false after a load-more, so whoever drives the
 * pull-to-refresh can stop its indicator.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.NewInfo;
import com.galnovex.uap.launcher.PlatformListViewAdapter;
import com.galnovex.uap.ui.ScrollListView;
import com.galnovex.uap.ui.YYRelativeLayout;
import com.galnovex.widget.pulltorefresh.pullscrollview.PullToRefreshLayout;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 资讯列表
 */
public class PlatformListView extends YYRelativeLayout {

    PlatformListViewAdapter adapter;
    ScrollListView listView;
    /**
     * The adapter reads this same list object, so every change to it is followed by
     * notifyDataSetChanged.
     */
    List<NewInfo> newInfos = new ArrayList<NewInfo>();
    /**
     * count is the page size sent to the server. start is the offset of the next row, which begins
     * at 1 and grows by the number of rows received.
     */
    int count = 10;
    int start = 1;
    /**
     * isFlushing marks a full refresh and isloading a load-more; check uses them to pick which
     * event to post.
     */
    public boolean isloading = false;
    public boolean isFlushing = false;
    Activity activity;

    public PlatformListView(Context context) {
        super(context);
        // The cast means this view can only be created with an Activity context.
        this.activity = (Activity) context;
        initView();
    }

    public PlatformListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
        View.inflate(activity, R.layout.platform_list, this);
        listView = (ScrollListView)findViewById(R.id.listview);
        adapter = new PlatformListViewAdapter(activity, newInfos);

        listView.setAdapter(adapter);
        initData();
    }

    public void initData() {
        listView.setFocusable(false);
        // A refresh starts again from offset 1 with an empty list. The adapter is notified
        // as soon as the list is cleared.
        isFlushing = true;
        newInfos.clear();
        adapter.notifyDataSetChanged();
        start = 1;
        addData();

    }

    public void addData() {
        // The unconditional set below makes both flags true during a refresh. check tests
        // isFlushing first, so a refresh still posts RefleshEvent(true).
        if (!isFlushing) isloading = true;
        String url = Global.url_head + "/maservlet/news/list";
        RequestParams params = new RequestParams(url);
        JSONObject obj = new JSONObject();
        try {
            // column_id "2" and enablestate "0" are fixed; only start and count change between
            // pages. The whole object goes as the single query parameter "params".
            obj.put("column_id", "2");
            obj.put("start", start);
            obj.put("count", count);
            obj.put("enablestate", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("params", obj.toString());
        isloading = true;
        // GET with a 10,000 ms timeout.
        XutilsTool.request(HttpMethod.GET, params, 1000 * 10, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
                // A flag other than "0" is an error whose desc is shown. check still runs so the
                // refresh indicator stops.
                if (!json.get("flag").equals("0")) {
                    Util.notice(activity, (String) json.get("desc"));
                    check();
                } else {
                    com.alibaba.fastjson.JSONObject data = json.getJSONObject("data");
                    int total = (Integer) data.get("total");
                    JSONArray rows = data.getJSONArray("rows");
                    List<NewInfo> infos = JSON.parseArray("" + rows, NewInfo.class);
                    // New rows are appended, so a load-more keeps the pages already shown.
                    newInfos.addAll(infos);
                    adapter.notifyDataSetChanged();
                    // Example: start 1 and 10 rows received makes the next request ask from 11. An
                    // empty page leaves start unchanged.
                    start += infos.size();
                    check();
                }
            }

            @Override
            public void fail(String msg) {
                // A failed request adds nothing but still calls check, so the indicator is not
                // left spinning.
                check();
            }
        }));
    }

    /**
     * 设置加载的状态
     *
     * @param pullToRefreshLayout
     * @param state
     */
    private void setPullState(PullToRefreshLayout pullToRefreshLayout, int state) {
        // A null layout is ignored; otherwise the load-more is marked finished with the given
        // state.
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.loadmoreFinish(state);

    }

    /**
     * 让listview适配不同版本
     *
     * @param mListView
     * @param pos
     */
    private void setListViewPos(ListView mListView, int pos) {
        // API 8 and above scrolls smoothly to the position, and older versions jump straight to
        // it.
        if (Build.VERSION.SDK_INT >= 8) {
            ((ListView) mListView).smoothScrollToPosition(pos);
        } else {
            ((ListView) mListView).setSelection(pos);
        }
    }


    private void check() {

        // A refresh takes precedence, so each request posts at most one event, and a load-more
        // event is posted only when no refresh was pending.
        if (isFlushing) {
            isFlushing = false;
            EventBus.getDefault().post(new RefleshEvent(true));
        } else if (isloading) {
            isloading = false;
            EventBus.getDefault().post(new RefleshEvent(false));
        }
    }

}
