/*
 * A home tab that wraps a carousel, a platform grid and a news list in a pull-to-refresh
 * container. A header pull reloads all three. The spinner stops once a RefleshEvent arrives and
 * none of them still reports isFlushing. A footer pull loads more news when the list's showNews is
 * set; otherwise it ends at once. Unread counts from MessageNumEvent go to the grid by key. Two
 * toolbar buttons start a scan or open an organisation-switch web page.
 */
package com.galnovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.im.event.FooterEvent;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.CarouselView;
import com.galnovex.uap.ui.NewShare;
import com.galnovex.uap.ui.PlatformGridView;
import com.galnovex.uap.ui.pulldownup.PullToRefreshView;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	CarouselView platform_carousel;
	PlatformGridView platform_gridview;
	NewShare platform_listview;
	LinearLayout linearLayout;
	View scan, open_company;
	Activity activity;
	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		// The root view is inflated once and kept, so recreating the view reuses the loaded
		// content. It is detached from any old parent first. Without that, adding it to the new
		// container throws IllegalStateException.
		if (root == null) {
			root = inflater.inflate(R.layout.home, container, false);
		}
		if (root != null) {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// These run on every onCreateView. On a reused root they look up the same views again and
		// reassign the same listeners.
		initView();
		initEvent();
		// The status bar height is added as top padding so the content starts below the status
		// bar.
		root.setPadding(0, Global.statusBarHeight, 0, 0);
		return root;
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) root
				.findViewById(R.id.main_pull_refresh_view);
		scan = root.findViewById(R.id.scan);
		open_company = root.findViewById(R.id.open_company);
		linearLayout = (LinearLayout) root.findViewById(R.id.lin);
		platform_carousel = (CarouselView) root
				.findViewById(R.id.platform_carousel);
		platform_gridview = (PlatformGridView) root
				.findViewById(R.id.platform_gridview);
		platform_listview = (NewShare) root.findViewById(R.id.platform_listview);
	}

	private void initEvent() {
		scan.setOnClickListener(this);
		open_company.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(scan)) {
			Util.scan(getActivity(), 14,null);
		} else if (v.equals(open_company)) {
			// The switch page opens only when the user has an org_id. Otherwise a "没有所属组织" (no
			// organisation) notice is shown.
			if (!TextUtils.isEmpty(Global.org_id)) {
				// The page receives the SSO code and single=true in its query, then routes to
				// checkOrg through the fragment part of the URL.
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
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With showNews false there is nothing more to load, so the footer is closed at once.
		// Without that it would keep spinning.
		if (platform_listview.showNews) {
			platform_listview.addData();
		}else {
			view.onFooterRefreshComplete();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		platform_carousel.initData();
		platform_gridview.initData();
		platform_listview.initData();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefleshEvent event) {
		if (event.isFlesh()) {
			// A header event is ignored while any of the three views is still loading. Only the
			// event that arrives after all three have cleared isFlushing closes the header.
			if (!platform_carousel.isFlushing && !platform_gridview.isFlushing && !platform_listview.isFlushing) {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		} else {
			// Any event with isFlesh false ends a footer refresh instead.
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FooterEvent event) {
		// FooterEvent switches whether pulling up for more is offered at all.
		mPullToRefreshView.setNeedFooter(event.isShow());
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageNumEvent event) throws JSONException {
		// Counts are applied only when the event is not a menu change. Each JSON key is a grid
		// item key and its value is the count. A value that getInt cannot read as a number is
		// logged and skipped, and the remaining keys are still processed.
		if (!event.isNeedChangeMeun()) {
			JSONObject obj = event.getObject();
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				try {
					String key = it.next();
					int count = obj.getInt(key);
					platform_gridview.changeCount(key, count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// platform_listview is set only once onCreateView has run, so a fragment destroyed before
		// that skips the list cleanup.
		if (platform_listview != null) {
			platform_listview.onDestroy();
		}
	}
	@Override
	protected void onVisible() {
		super.onVisible();
		// Each time the tab becomes visible, the per-app task counts are requested again.
		Util.getTaskCountByAppid();
	}

}
