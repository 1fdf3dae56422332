/*
 * Shows recommended apps as a paged grid of four tiles per page inside a ViewPager, with one
 * indicator dot per page. It also keeps a map from application id to tile view, so badge counts
 * and download markers can be changed later. initData fetches the list over HTTP, or loads the
 * stored copy when there is no network. deal then appends the trailing "add" tile, flush rebuilds
 * pages and dots, and check clears isFlushing and posts a RefleshEvent. Tapping the last tile
 * opens the app store page, and any other tile opens its app. initPage lets drags on the pager
 * suspend a SwipeRefreshLayout.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.launcher.PageGridViewAdpter;
import com.galnovex.uap.launcher.ViewPagerAdapter;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.widget.BadgeView;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PlatformGridView extends RelativeLayout {
	Activity activity;
	ViewPagerAdapter viewPagerAdapter;
	/**
	 * Tiles per page; flush uses it for the page count and to turn a page-local click position
	 * into a list index.
	 */
	private int mPageSize = 4;
	private List<App> apps = new ArrayList<App>();
	private List<View> viewPagerList = new ArrayList<View>();

	private int totalPage;
	private ImageView[] ivPoints;

	LinearLayout group;
	ViewPager viewPager;
	/**
	 * Handed to every page adapter in flush and read by changeCount and setDownloadShow; flush
	 * replaces it with a new map, so lookups only reach tiles of the current pages.
	 */
	Map<String, View> views = new HashMap<String, View>();
	/**
	 * Sentinel appended by deal as the final list entry; the click handler treats the last index
	 * as this tile.
	 */
	App app_add = new App();
	/**
	 * True from the start of initData until check runs after the pages are rebuilt.
	 */
	public boolean isFlushing;

	public PlatformGridView(Context context) {
		super(context);
		// The context is cast to Activity, so this view can only be created from an Activity
		// context.
		activity = (Activity) context;
		initView();
	}

	public PlatformGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		app_add.setApplicationId("add");
		initView();

	}

	private void initView() {
		View.inflate(activity, R.layout.page_gridview, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		group = (LinearLayout) findViewById(R.id.points);
		initData();
	}

	public void initData() {
		isFlushing = true;
		// Clearing first means a failed or rejected request leaves only the add tile after deal
		// runs.
		apps.clear();
		views.clear();

		RequestParams params = new RequestParams(Global.url_head + "/icop-ma-web/app/myRecommends");
		String user = SP.readString("emmusercode");
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求URL
		params.addQueryStringParameter("params", obj.toString());
		// GET with a 10000 ms timeout; the "params" query value is a JSON object holding the
		// stored user code under "code".
		XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Only flag "0" replaces the list; every other outcome still reaches deal, so
					// the grid is always rebuilt and check always fires.
					if (json.getString("flag").equals("0")) {
						String array = json.getString("data");
						apps = new Gson().fromJson(array, new TypeToken<List<App>>() {
						}.getType());
						for (App app : apps) {
							// Each app is registered by id in Global.appMaps, and the list is
							// stored per user under "apps", which noNetApps reads back.
							Global.appMaps.put(app.getApplicationId(), app);
						}
						SP.writeObjectByUser("apps", apps);
						deal();
					} else {
						deal();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					deal();
				}
			}

			@Override
			public void fail(String msg) {
				deal();
			}

			@Override
			public void noNet() {
				noNetApps();
				deal();
			}
		}));
	}

	/**
	 * Copies at most Global.SHOW_NUM stored apps, where 0 means no limit: 10 stored with SHOW_NUM
	 * 8 gives the first 8, and 5 stored gives all 5.
	 */
	public void noNetApps() {
		List<App> temps = (List<App>) SP.readObjectByUser("apps", new ArrayList<App>());
		apps.clear();
		if (temps.size() >= Global.SHOW_NUM && 0 != Global.SHOW_NUM) {
			for (int i = 0; i < Global.SHOW_NUM; i++)
				apps.add(temps.get(i));
		} else {
			for (int i = 0; i < temps.size(); i++)
				apps.add(temps.get(i));
		}

	}

	/**
	 * The add tile must be appended before flush, because flush and its click handler rely on it
	 * sitting at the last index.
	 */
	private void deal() {
		apps.add(app_add);
		flush();
		check();
	}

	/**
	 * 加载完成事件
	 */
	private void check() {
		isFlushing = false;
		EventBus.getDefault().post(new RefleshEvent(true));
	}

	public void flush() {
		group.removeAllViews();
		// Ceiling division: 9 entries with 4 per page give 3 pages, the last holding one tile.
		totalPage = (int) Math.ceil(apps.size() * 1.0 / mPageSize);
		viewPagerList.clear();
		views = new HashMap<String, View>();
		if (totalPage > 0) {
			// 每个页面都是inflate出一个新实例
			for (int i = 0; i < totalPage; i++) {
				
				// A new grid per page; it is final so the click listener can re-enable it later.
				final ScrollGridView gridView = (ScrollGridView) View.inflate(getContext(), R.layout.item_gridview, null);

				gridView.setAdapter(new PageGridViewAdpter(activity, apps, i, mPageSize, views));
				final int curPage = i;
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						// Page 1, position 2 maps to index 6; the index apps.size() - 1 is the add
						// tile from deal.
						if (curPage * mPageSize + position == apps.size() - 1) {// 添加的应用

							String weburl = Global.icopurl + "/lfw-appstore/#/home";// 应用商店url
							App app = new App();
							app.setWeburl(weburl);
							app.setApplicationId("appstore");
							app.setNav("1");
							OpenApp.openApp(activity, app);
						} else {
							// The grid stays disabled for 1000 ms through Util.delayUI, so
							// repeated taps cannot open the app again during that time.
							gridView.setEnabled(false);
							Util.delayUI(activity, 1000, new UIImplements() {
								
								@Override
								public void deal() {
									gridView.setEnabled(true);
								}
							});
							OpenApp.openApp(activity, apps.get(curPage * mPageSize + position));
						}
					}
				});
				// 每一个gridview作为一个View对象添加到ViewPager集合中
				viewPagerList.add(gridView);
			}
		} else {
			// With no entries, one blank page keeps the pager from being empty.
			viewPagerList.add(new LinearLayout(activity));
		}
		viewPagerAdapter = new ViewPagerAdapter(viewPagerList);
		viewPager.setAdapter(viewPagerAdapter);
		// Keeping as many offscreen pages as there are pages keeps every page alive instead of
		// recreating it while swiping.
		viewPager.setOffscreenPageLimit(totalPage);

		// 设置小点点
		ivPoints = new ImageView[totalPage];
		for (int i = 0; i < totalPage; i++) {
			ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.dot, null);

			ImageView dot = (ImageView) view.findViewById(R.id.dot);
			// The dot is detached from its inflated wrapper because a view that still has a parent
			// cannot be added to group.
			view.removeView(dot);
			ivPoints[i] = dot;
			if (i == 0) {
				dot.setImageResource(R.drawable.page_focuese);
			} else {
				dot.setImageResource(R.drawable.page_unfocused);
			}
			group.addView(ivPoints[i]);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Focuses only the dot whose index equals the selected page and unfocuses the rest.
			public void onPageSelected(int position) {
				for (int i = 0; i < totalPage; i++) {
					if (i == position) {
						ivPoints[i].setImageResource(R.drawable.page_focuese);
					} else {
						ivPoints[i].setImageResource(R.drawable.page_unfocused);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 修改应用的角标
	 *
	 * @param applicationId
	 * @param count
	 */
	public void changeCount(String applicationId, int count) {
		// Does nothing when the id has no tile on the current pages. The "taskcenter" tile shows a
		// capped number, so 150 becomes "99+" and 42 stays "42"; other tiles use their BadgeView.
		View item = views.get(applicationId);
		if (item != null) {
			if (applicationId.equals("taskcenter")) {
				TextView tv = (TextView) item.findViewById(R.id.number);
				if (count > 99) {
					tv.setText("99+");
				} else {
					tv.setText("" + count);
				}
			} else {
				BadgeView bv = (BadgeView) item.findViewById(R.id.unread_count_tv);
				bv.setBadgeCount(count);
			}
		}
	}

	/**
	 * 下载图标
	 *
	 * @param show
	 *            是否显示
	 */
	public void setDownloadShow(String applicationId, boolean show) {
		// GONE also removes the marker from layout, unlike INVISIBLE.
		View item = views.get(applicationId);
		if (item != null) {
			View download = item.findViewById(R.id.download);
			if (show) {
				download.setVisibility(View.VISIBLE);
			} else {
				download.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Matches the data string form "package:<name>" against each app's package name; only
	 * ACTION_PACKAGE_ADDED hides the download marker, for every matching app.
	 */
	public void changePackage(String action, String packageName) {
		for (int i = 0; i < apps.size(); i++) {
			String app_packageName = apps.get(i).getPackageName();
			if (packageName.equals("package:" + app_packageName)) {
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					setDownloadShow(apps.get(i).getApplicationId(), false);
				}
			}
		}
	}

	public void initPage(final SwipeRefreshLayout mSwipeRefreshLayout) {
		((DecoratorViewPager) viewPager).setNestedpParent((ViewGroup) viewPager.getParent());
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag disables pull-to-refresh, and lifting or cancelling enables it again;
				// returning false leaves the event to the pager's own handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwipeRefreshLayout.setEnabled(true);
					break;
				case MotionEvent.ACTION_MOVE:
					mSwipeRefreshLayout.setEnabled(false);
					break;
				}

				return false;
			}
		});
	}
}
