/*
 * Shows a two-tab panel in which the news tab lists news items fetched page by page from a server,
 * and the other tab only hides that list. initView inflates the layout, wires the two tab clicks
 * and calls initData, which empties the list and calls addData to request a page and append its
 * new rows to the list shared with the adapter. Each reply ends in check(), which clears the
 * loading flags and posts a RefleshEvent telling whether a full refresh (true) or a load-more
 * (false) has finished. setSelected swaps tab icons and colours and posts a FooterEvent.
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
import com.galnovex.widget.pulltorefresh.pullscrollview.PullToRefreshLayout;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class NewShare extends YYRelativeLayout implements
		android.view.View.OnClickListener {

	View news_layout;
	View shares_layout;
	ImageView news_image;
	ImageView shares_image;
	TextView news_text;
	TextView shares_text;
	ScrollListView listView;
	/**
	 * Backing list shared with the adapter; addData appends to it and initData empties it, each
	 * followed by notifyDataSetChanged so the list view redraws.
	 */
	List<NewInfo> newInfos = new ArrayList<NewInfo>();
	PlatformListViewAdapter adapter;

	/**
	 * count is sent as pageSize; start is the 1-based page number sent as pageNumber, and it moves
	 * forward only after a full page arrives.
	 */
	int count = 10;
	int start = 1;
	public boolean showNews;
	/**
	 * isFlushing marks a full reload started by initData, and isloading marks a request in flight;
	 * check() reads both to choose which RefleshEvent to post.
	 */
	public boolean isloading = false;
	public boolean isFlushing = false;
	String url = "";
	/**
	 * Number of rows already taken from the page at start, so that asking for the same partly
	 * filled page again appends only the rows past it.
	 */
	int lastSize = 0;
	Activity activity;

	/**
	 * The context is cast to Activity, so both constructors need an Activity context or they throw
	 * ClassCastException.
	 */
	public NewShare(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	public NewShare(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		url = Global.icopurl + "/icop-news-web/news/pageNews";
		initView();
	}

	private void initView() {

		// Inflates into this layout itself, so the findViewById calls below search the inflated
		// children.
		View.inflate(activity, R.layout.new_share, this);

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
		initData();
	}

	/**
	 * Full refresh: selects the news tab, empties the list, resets paging to page 1 with no rows
	 * taken, then fetches. isFlushing is set before addData so the reply's check() posts
	 * RefleshEvent(true).
	 */
	public void initData() {
		showNews = true;
		setSelected(news_layout);
		isFlushing = true;
		newInfos.clear();
		adapter.notifyDataSetChanged();
		start = 1;
		lastSize = 0;
		addData();
	}

	public void addData() {
		if (!isFlushing) {
			isloading = true;
		}
		RequestParams params = new RequestParams(url);

		params.addQueryStringParameter("columnCode", "default");
		params.addQueryStringParameter("pageNumber", "" + start);
		params.addQueryStringParameter("pageSize", "" + count);
		params.addQueryStringParameter("state", "0");
		// Set for refreshes as well, so check() clears it in either branch.
		isloading = true;
		XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(
				new StringListener() {

					@Override
					public void success(String result) {
						JSONObject json = JSON.parseObject(result);
						// flag is compared with the string "0"; any other value counts as an error
						// and its desc text is shown to the user.
						if (!json.get("flag").equals("0")) {
							// 错误
							Util.notice(activity, (String) json.get("desc"));
							// The check() after the if/else then finds both flags already cleared
							// and posts nothing, so only one event goes out.
							check();
						} else {
							JSONObject jobj = json.getJSONObject("data");
							((Integer) jobj.get("total")).intValue();
							JSONArray rows = jobj.getJSONArray("rows");
							List<NewInfo> newInfos_temp = JSON.parseArray(""
									+ rows, NewInfo.class);
							int size = newInfos_temp.size();
							// Skips rows taken on an earlier call. Example with count 10: a reply
							// of 7 rows adds rows 0 to 6 and sets lastSize to 7; the same page
							// asked again with 9 rows adds only rows 7 and 8.
							for (int i = lastSize; i < size; i++) {
								newInfos.add(newInfos_temp.get(i));
							}
							adapter.notifyDataSetChanged();
							// A full page gives 0, so the next page is read from its first row; a
							// short page keeps how many of its rows are already in the list.
							lastSize = size % count;
							// After a short page start stays the same, so the next addData asks
							// for that page again.
							if (size >= count) {
								start++;
							}
						}
						check();
					}

					@Override
					public void fail(String result) {

						// A failed request changes no data but still resets the flags and posts
						// the event, so the listener can end its refresh or load-more state.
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

		// A refresh comes first: when both flags are set, only RefleshEvent(true) is posted.
		if (isFlushing) {
			isFlushing = false;
			isloading = false;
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
	 * Matches the view by identity; any other view leaves every state unchanged. The shares tab
	 * hides the list and the news tab shows it.
	 */
	public void setSelected(View view) {
		if (view.equals(shares_layout)) {
			showNews = false;

			listView.setVisibility(View.GONE);
			shares_image.setBackgroundResource(R.drawable.shares_selected);
			shares_text.setTextColor(getResources()
					.getColor(R.color.title_bg));

			news_image.setBackgroundResource(R.drawable.news);
			news_text.setTextColor(getResources().getColor(
					R.color.normal_gray));

			// The FooterEvent carries whether the news tab is shown, false here and true in the
			// news branch.
			EventUtil.delayPost(new FooterEvent(false), 0);

		} else if (view.equals(news_layout)) {
			showNews = true;
			
			listView.setVisibility(View.VISIBLE);
			news_image
					.setBackgroundResource(R.drawable.yy_news_selected);
			news_text.setTextColor(getResources().getColor(
					R.color.title_bg));

			shares_image.setBackgroundResource(R.drawable.shares);
			shares_text.setTextColor(getResources().getColor(
					R.color.normal_gray));
			EventUtil.delayPost(new FooterEvent(true), 0);
		}
	}

	public void refleshWb() {

	}
	
	
	public void onDestroy(){
		
		
	}
}
