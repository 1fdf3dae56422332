/*
 * Shows apps as a paged grid of four tiles per page inside a ViewPager, keeping a map from
 * application id to tile view for later badge and download-marker changes. When Global.json_name
 * is "zong", the list comes from the bundled asset app.json and its web urls are prefixed;
 * otherwise it comes from the recommendations request. dealJsonString parses, registers and stores
 * the list, then flush rebuilds the pages and check clears isFlushing and posts a RefleshEvent.
 * Taps go through openApp, which in "zong" mode checks authorization for "ireport" once and caches
 * the outcome in Global.auths.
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
import com.galnovex.uap.launcher.PageGridViewAdpters;
import com.galnovex.uap.launcher.ViewPagerAdapter;
import com.galnovex.uap.util.AuthListener;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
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

public class PlatformGridViews extends RelativeLayout {
	Activity activity;
	ViewPagerAdapter viewPagerAdapter;
	private int mPageSize = 4;
	private List<App> apps = new ArrayList<App>();
	private List<View> viewPagerList = new ArrayList<View>();

	private int totalPage;
	private ImageView[] ivPoints;
	ViewPager viewPager;
	/**
	 * Handed to each page adapter in flush and read by changeCount and setDownloadShow; flush
	 * replaces it with a new map, so only current tiles are found.
	 */
	Map<String, View> views = new HashMap<String, View>();
	/**
	 * True from the start of initData until check runs.
	 */
	public boolean isFlushing;

	public PlatformGridViews(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws.
		activity = (Activity) context;
		initView();
	}

	public PlatformGridViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView();

	}

	private void initView() {
		View.inflate(activity, R.layout.page_gridview, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Height is a quarter of the screen width plus 2 dp; with a 1080 px width at 3x density,
		// that is 270 + 6 = 276 px.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = viewPager.getLayoutParams();
				// 根据屏幕设置
				params.height = Global.screen_w / 4 + Util.dip2px(2.0F);
				viewPager.setLayoutParams(params);
			}
		});
		initData();
	}

	public void initData() {
		isFlushing = true;
		apps.clear();
		views.clear();
		// In "zong" mode the list is read synchronously from assets and no request is made.
		if (Global.json_name.equals("zong")) {
			dealJsonString(Util.getAssetString(activity, "app.json"));
		} else {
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
			XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {

				@Override
				public void success(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// Any response with a "data" field is parsed, whatever its other fields; a
						// missing field or bad JSON rebuilds the grid from the list cleared above.
						dealJsonString(json.getString("data"));
					} catch (JSONException e) {
						e.printStackTrace();
						flush();
						check();
					}
				}

				@Override
				public void fail(String msg) {
					flush();
					check();
				}

				@Override
				public void noNet() {
					// noNetApps rebuilds and signals completion by itself.
					noNetApps();
				}
			}));
		}
	}

	/**
	 * Each app is put in Global.appMaps by id, and the list is stored per user under "apps", which
	 * noNetApps reads back.
	 */
	public void dealJsonString(String array) {
		try {
			apps = new Gson().fromJson(array, new TypeToken<List<App>>() {
			}.getType());
			for (App app : apps) {
				String appid = app.getApplicationId();
				if (Global.json_name.equals("zong")) {

					if (appid.equals("taskcenter")) {
						app.setWeburl(Global.icopurl + app.getWeburl());
					} else {
						app.setWeburl(Global.url_head + app.getWeburl());
					}
				}
				Global.appMaps.put(appid, app);
			}
			SP.writeObjectByUser("apps", apps);
			flush();
			check();
		} catch (Exception e) {
			e.printStackTrace();
			// Gson returns null for empty input, which makes the loop throw; apps is then reset so
			// flush sees an empty list.
			if (apps == null) {
				apps = new ArrayList<App>();
			}
			flush();
			check();
		}
	}

	/**
	 * Keeps at most Global.SHOW_NUM stored apps, where 0 means all: 10 stored with SHOW_NUM 8 keep
	 * 8, and 5 stored keep 5.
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
		// Ceiling division: 6 apps with 4 per page give 2 pages.
		totalPage = (int) Math.ceil(apps.size() * 1.0 / mPageSize);
		viewPagerList.clear();
		views = new HashMap<String, View>();
		if (totalPage > 0) {
			// 每个页面都是inflate出一个新实例
			for (int i = 0; i < totalPage; i++) {
				ScrollGridView gridView = (ScrollGridView) View.inflate(getContext(), R.layout.item_gridview, null);

				gridView.setAdapter(new PageGridViewAdpters(activity, apps, i, mPageSize, views));
				final int curPage = i;
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

						// Page 2, position 3 maps to index 11; authorization is requested only in
						// "zong" mode.
						openApp(apps.get(curPage * mPageSize + position), (Global.json_name.equals("zong")));
					}
				});
				// 每一个gridview作为一个View对象添加到ViewPager集合中
				viewPagerList.add(gridView);
			}
		} else {
			viewPagerList.add(new LinearLayout(activity));
		}
		viewPagerAdapter = new ViewPagerAdapter(viewPagerList);
		viewPager.setAdapter(viewPagerAdapter);
		// Keeping as many offscreen pages as there are pages keeps every page alive while swiping.
		viewPager.setOffscreenPageLimit(totalPage);
	}

	/**
	 * Only "ireport" with isAuth set is gated, and every other app opens at once. A cached true
	 * opens the app and a cached false only shows a notice. With no cached entry, a wait indicator
	 * runs during LoginSsoUtil.doAuth: success opens the app and caches true, and fail caches
	 * false. error caches nothing, so the next tap asks again.
	 */
	public void openApp(final App app, boolean isAuth) {
		final String appid = app.getApplicationId();
		if (isAuth && appid.equals("ireport")) {
			if (Global.auths.containsKey(appid)) {
				if (Global.auths.get(appid)) {
					OpenApp.openApp(activity, app);
				} else {
					Util.notice(activity, "无法通过鉴权");
				}
			} else {
				Util.noticeWait(activity, true);
				LoginSsoUtil.doAuth(appid, new AuthListener() {

					@Override
					public void fail(String notice) {
						Util.notice(activity, notice);
						Global.auths.put(appid, false);
						Util.noticeWait(activity, false);
					}

					@Override
					public void success() {
						OpenApp.openApp(activity, app);
						Global.auths.put(appid, true);
						Util.noticeWait(activity, false);
					}

					@Override
					public void error() {
						Util.noticeWait(activity, false);
						Util.notice(activity, "鉴权异常");
					}
				});
			}
		} else {
			OpenApp.openApp(activity, app);
		}
	}

	/**
	 * 修改应用的角标
	 *
	 * @param applicationId
	 * @param count
	 */
	public void changeCount(String applicationId, int count) {
		// Ignored when the id has no current tile; "taskcenter" shows capped text, so 120 becomes
		// "99+", while other tiles use their BadgeView.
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
		// GONE hides the marker and frees its layout space.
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
	 * The incoming string must look like "package:<name>"; only ACTION_PACKAGE_ADDED hides the
	 * marker, for every app with that package.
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
				// Moving disables pull-to-refresh, and up or cancel restores it; returning false
				// lets the pager still handle the swipe.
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
