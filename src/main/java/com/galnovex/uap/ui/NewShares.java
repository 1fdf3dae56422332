/*
 * Shows the same two-tab news panel as NewShare, but here the second tab shows a BaseWebview
 * loaded with a page built from Global.url_head and Global.sso_code. initView loads the web page,
 * wires the tab clicks, selects the news tab and then runs initData, which reloads the web view
 * and restarts the paged news fetch. addData appends each page's new rows to the list backing the
 * adapter, and check() posts a RefleshEvent telling whether a full refresh (true) or a load-more
 * (false) has ended. onDestroy releases the web view.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.im.event.FooterEvent;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.NewInfo;
import com.galnovex.uap.launcher.PlatformListViewAdapter;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.web.BaseWebview;
import com.galnovex.widget.pulltorefresh.pullscrollview.PullToRefreshLayout;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class NewShares extends YYRelativeLayout implements
		android.view.View.OnClickListener {

	View news_layout;
	View shares_layout;
	ImageView news_image;
	ImageView shares_image;
	TextView news_text;
	TextView shares_text;
	ScrollListView listView;
	List<NewInfo> newInfos = new ArrayList<NewInfo>();
	PlatformListViewAdapter adapter;
	/**
	 * Web view for the shares tab; setSelected shows or hides it, and initData and refleshWb
	 * reload it.
	 */
	BaseWebview wb;

	/**
	 * count is sent as pageSize and start as the 1-based pageNumber; start moves forward only
	 * after a full page.
	 */
	int count = 10;
	int start = 1;
	public boolean showNews;
	public boolean isloading = false;
	public boolean isFlushing = false;
	String url = "";
	/**
	 * Number of rows already taken from the page at start, so that asking for the same page again
	 * appends only the rows past it.
	 */
	int lastSize = 0;
	Activity activity;

	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException.
	 */
	public NewShares(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	public NewShares(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		url = Global.icopurl + "/icop-news-web/news/pageNews";
		initView();
	}

	private void initView() {

		View.inflate(activity, R.layout.new_shares, this);
		wb = (BaseWebview) findViewById(R.id.wb);
		// The URL is built once here; later reload() calls reload the web view's current page
		// rather than rebuilding this URL.
		wb.loadUrl(Global.url_head
				+ "/maservlet/html/lfw_psninfo/index.html?code="
				+ Global.sso_code + "#/stock/stock");
		news_layout = findViewById(R.id.news_layout);
		shares_layout = findViewById(R.id.shares_layout);
		news_image = (ImageView) findViewById(R.id.news_image);
		shares_image = (ImageView) findViewById(R.id.shares_image);
		news_text = (TextView) findViewById(R.id.news_text);
		shares_text = (TextView) findViewById(R.id.shares_text);
		shares_layout.setOnClickListener(this);
		news_layout.setOnClickListener(this);

		listView = (ScrollListView) findViewById(R.id.listview);
		adapter = new PlatformListViewAdapter(activity, newInfos);
		listView.setAdapter(adapter);
		// The tab is chosen here and not in initData, so a later refresh keeps whichever tab is
		// shown.
		showNews = true;
		setSelected(news_layout);
		initData();
	}

	/**
	 * Full refresh: reloads the web page, empties the list and resets paging to page 1 with no
	 * rows taken. isFlushing is set before addData so the reply posts RefleshEvent(true).
	 */
	public void initData() {
		wb.reload();
		isFlushing = true;
		newInfos.clear();
		adapter.notifyDataSetChanged();
		start = 1;
		lastSize = 0;
		addData();
	}

	public void addData() {
		// Only a load-more sets isloading; during a refresh it is left alone and check() takes the
		// isFlushing branch.
		if (!isFlushing) {
			isloading = true;
		}
		RequestParams params = new RequestParams(url);

		params.addQueryStringParameter("columnCode", "default");
		params.addQueryStringParameter("pageNumber", "" + start);
		params.addQueryStringParameter("pageSize", "" + count);
		params.addQueryStringParameter("state", "0");
		XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(
				new StringListener() {

					@Override
					public void success(String result) {
						JSONObject json = JSON.parseObject(result);
						// flag is compared with the string "0"; any other value is an error, and
						// its desc text is shown to the user.
						if (!json.get("flag").equals("0")) {
							// 错误
							Util.notice(activity, (String) json.get("desc"));
							// Returns right after check(), so the list and the paging fields stay
							// as they were.
							check();
							return;
						}
						JSONObject jobj = json.getJSONObject("data");
						((Integer) jobj.get("total")).intValue();
						JSONArray rows = jobj.getJSONArray("rows");
						List<NewInfo> newInfos_temp = JSON.parseArray(""
								+ rows, NewInfo.class);
						int size = newInfos_temp.size();
						// Skips rows taken earlier. Example with count 10: a reply of 6 rows adds
						// rows 0 to 5 and sets lastSize to 6; if the same page then returns 10
						// rows, rows 6 to 9 are added, lastSize becomes 0 and start moves on.
						for (int i = lastSize; i < size; i++) {
							newInfos.add(newInfos_temp.get(i));
						}
						adapter.notifyDataSetChanged();
						lastSize = size % count;
						// A short page leaves start unchanged, so the next addData asks for that
						// page again.
						if (size >= count) {
							start++;
						}
						check();
					}

					@Override
					public void fail(String result) {

						// A failure changes no data but still posts the event so the listener can
						// end its refresh or load-more state.
						check();
					}
				}));
	}

	private void setPullState(final PullToRefreshLayout pullToRefreshLayout,
			int state) {
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.loadmoreFinish(state);
		}
	}

	private void setListViewPos(final ListView mListView, final int pos) {
		if (Build.VERSION.SDK_INT >= 8) {
			mListView.smoothScrollToPosition(pos);
		} else {
			mListView.setSelection(pos);
		}
	}

	private void check() {

		// In the refresh branch only isFlushing is cleared; isloading keeps its value.
		if (isFlushing) {
			isFlushing = false;
			EventBus.getDefault().post(new RefleshEvent(true));
		} else if (isloading) {

			isloading = false;
			EventBus.getDefault().post(new RefleshEvent(false));
		}
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the tab that is not shown switches tabs; tapping the current tab does
		// nothing.
		if (v.equals(shares_layout) && showNews) {

			setSelected(shares_layout);
		} else if (v.equals(news_layout) && !showNews) {
			setSelected(news_layout);
		}
	}

	/**
	 * Shows the web view and hides the list for the shares tab, and the reverse for news. Each
	 * branch posts a FooterEvent carrying whether news is shown.
	 */
	public void setSelected(View view) {
		if (view.equals(shares_layout)) {
			showNews = false;
			wb.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			shares_image.setBackgroundResource(R.drawable.shares_selected);
			shares_text.setTextColor(getResources()
					.getColor(R.color.title_bg));

			news_image.setBackgroundResource(R.drawable.news);
			news_text.setTextColor(getResources().getColor(
					R.color.normal_gray));

			EventUtil.delayPost(new FooterEvent(false), 0);

		} else if (view.equals(news_layout)) {
			showNews = true;
			wb.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			news_image
					.setBackgroundResource(R.drawable.news_selected);
			news_text.setTextColor(getResources().getColor(
					R.color.title_bg));

			shares_image.setBackgroundResource(R.drawable.shares);
			shares_text.setTextColor(getResources().getColor(
					R.color.normal_gray));
			EventUtil.delayPost(new FooterEvent(true), 0);
		}
	}

	/**
	 * Reloads the web view's current page without touching the news list.
	 */
	public void refleshWb() {
		wb.reload();
	}

	/**
	 * Destroys the web view; after this wb should not be used again.
	 */
	public void onDestroy() {
		if (wb != null)
			wb.destroy();
	}
}
