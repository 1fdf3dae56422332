/*
 * A home tab variant built from NewShares and PlatformGridViews, plus a notice entry with an
 * unread-count badge. Its layout, refresh and event handling follow the same pattern as
 * HomeFragment. The host activity must be a MainActivity: onResume, onVisible and the
 * MessageNumEvent handler cast to it, and the badge is set from its getUnreadMsgCountTotal. The
 * organisation-switch button shows only when Global.isShowOrgChange is set. A footer pull with no
 * more news also calls refleshWb.
 */
package com.galnovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.activity.MainActivity;
import com.galnovex.im.ConversationActivity;
import com.galnovex.im.event.FooterEvent;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.CarouselView;
import com.galnovex.uap.ui.NewShares;
import com.galnovex.uap.ui.PlatformGridViews;
import com.galnovex.uap.ui.pulldownup.PullToRefreshView;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.BadgeView;
import com.draveto.mobile.portal.R;

import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragments extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	CarouselView platform_carousel;
	PlatformGridViews platform_gridview;
	NewShares platform_listview;
	LinearLayout linearLayout;
	View scan, open_company;
	Activity activity;
	View root, notice,notice_layout;
	BadgeView bv;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		// As in HomeFragment, the root is inflated once and reused. It must be removed from its
		// previous parent before being returned, or the container rejects it.
		if (root == null) {
			root = inflater.inflate(R.layout.homes, container, false);
		}
		if (root != null) {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		initView();
		initEvent();
		root.setPadding(0, Global.statusBarHeight, 0, 0);
		return root;
	}

	@Override
	public void onResume() {
		// The cast to MainActivity throws ClassCastException if this fragment is hosted by any
		// other activity.
		super.onResume();
		((MainActivity)activity).getUnreadMsgCountTotal();
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) root
				.findViewById(R.id.main_pull_refresh_view);
		scan = root.findViewById(R.id.scan);
		open_company = root.findViewById(R.id.open_company);
		// The button is only hidden here. initEvent still attaches the click listener, which does
		// nothing visible while the button is gone.
		if (!Global.isShowOrgChange) {
			open_company.setVisibility(View.GONE);
		}
		linearLayout = (LinearLayout) root.findViewById(R.id.lin);
		platform_carousel = (CarouselView) root
				.findViewById(R.id.platform_carousel);
		platform_gridview = (PlatformGridViews) root
				.findViewById(R.id.platform_gridview);
		platform_listview = (NewShares) root.findViewById(R.id.platform_listview);
		notice_layout=root.findViewById(R.id.notice_layout);
		bv = (BadgeView) root.findViewById(R.id.bv);
		// The badge is switched to its small style before any count is set on it.
		bv.setSmall();
		notice =  root.findViewById(R.id.notice);
		// Tapping the notice area opens ConversationActivity.
		notice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),ConversationActivity.class));
			}
		});
		// The notice area is made visible only when json_name ends with "zong". Otherwise its
		// visibility stays as the layout defines it.
		if(Global.json_name.endsWith("zong")){
			notice_layout.setVisibility(View.VISIBLE);
		}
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
			// Unlike HomeFragment, an empty org_id makes the tap do nothing, with no notice shown.
			if (!TextUtils.isEmpty(Global.org_id)) {
				String weburl = Global.url_head + "/maservlet/html/addressnew/index.html?code=" + Global.sso_code + "&single=true#/checkOrg/checkOrg";
				App app = new App();
				app.setWeburl(weburl);
				app.setApplicationId("addressNew");
				app.setNav("1");
				app.setTitle("切换组织");
				OpenApp.openApp(activity, app);
			}
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (platform_listview.showNews) {
			platform_listview.addData();
		}else {
			// When there is no more news, refleshWb is called before the footer is closed. The
			// footer then completes right away instead of waiting for a RefleshEvent.
			platform_listview.refleshWb();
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
			// The header closes only on the event that finds the carousel, grid and list all done
			// loading.
			if (!platform_carousel.isFlushing && !platform_gridview.isFlushing && !platform_listview.isFlushing) {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FooterEvent event) {
		mPullToRefreshView.setNeedFooter(event.isShow());
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageNumEvent event) throws JSONException {
		// Menu-change events are skipped entirely, including the badge update below.
		if(!event.isNeedChangeMeun())
		{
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
			// The badge is read from MainActivity's unread total rather than from the event's
			// JSON. It therefore updates on every count event, even one with no keys.
			int unread = ((MainActivity) activity).getUnreadMsgCountTotal();
			bv.setBadgeCount(unread);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (platform_listview != null) {
			platform_listview.onDestroy();
		}
	}
	@Override
	protected void onVisible() {
		super.onVisible();
		Util.getTaskCountByAppid();
		// Becoming visible refreshes both the task counts and the unread badge, so the badge is
		// current each time the tab is shown.
		int unread = ((MainActivity) activity).getUnreadMsgCountTotal();
		bv.setBadgeCount(unread);
	}
}
