package com.galnovex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draveto.mobile.portal.R;
import com.easemob.chat.EMChatManager;
import com.galnovex.fragment.ComminucateFragment;
import com.galnovex.fragment.EmailFragment;
import com.galnovex.fragment.HomeFragment;
import com.galnovex.fragment.HomeFragments;
import com.galnovex.fragment.IxcHomeFragment;
import com.galnovex.fragment.PortalFragment;
import com.galnovex.fragment.UAPConfigFragment;
import com.galnovex.fragment.YYFragment;
import com.galnovex.fragment.YYJZFragment;
import com.easemob.easeui.event.FilterProjectEvent;
import com.galnovex.im.event.DownloadAppByAllProgressEvent;
import com.galnovex.im.event.FlushLaunchEvent;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.util.DownloadByAllThread;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.AppReciver;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.CancelSureListener;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.BadgeView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the tab fragments of the product variant
 * (Global.json_name). It keeps the task-count and IM-unread badges, offers app downloads and
 * takes the results of the app-list page and of the scanner.
 */
public class MainActivity extends BaseActivity {

	static final int SCAN_REQUEST = 14;

	List<Fragment> fragments = new ArrayList<Fragment>();
	List<View> tabs = new ArrayList<View>();
	int current = -1;
	int unreadTab = -1;

	AppReciver appReciver = new AppReciver();

	YYDialog download_progress_dialog;
	ProgressBar pb;
	TextView pb_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Global.isFloat = true; // the logged-in screens carry the voice button; UAPLoad clears it
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initTabs();
		selectTab(0);
		// Installs and removals reach the grids' download marks as AppInstallEvent.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(appReciver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(appReciver);
	}

	/** The tabs of each variant, in bar order. */
	private void initTabs() {
		String name = Global.json_name;
		if (name.equals("yy")) {
			addTab("首页", new HomeFragment());
			unreadTab = addTab("通讯录", new ComminucateFragment());
			addTab("我的", new YYFragment());
		} else if (name.equals("yyjz") || name.equals("yyjzy")) {
			addTab("应用", new YYJZFragment());
			unreadTab = addTab("通讯录", new ComminucateFragment());
			addTab("我的", new YYFragment());
		} else if (name.equals("ixc")) {
			addTab("首页", new IxcHomeFragment());
			addTab("我的", new YYFragment());
		} else if (name.endsWith("zong")) {
			addTab("首页", new HomeFragments());
			addTab("邮件", new EmailFragment());
			unreadTab = addTab("通讯录", new ComminucateFragment());
			addTab("我的", new UAPConfigFragment());
		} else {
			addTab("首页", new PortalFragment());
			unreadTab = addTab("通讯录", new ComminucateFragment());
			addTab("我的", new UAPConfigFragment());
		}
	}

	private int addTab(String text, Fragment fragment) {
		LinearLayout bar = (LinearLayout) findViewById(R.id.tab_bar);
		View tab = LayoutInflater.from(this).inflate(R.layout.main_tab_item, bar, false);
		((TextView) tab.findViewById(R.id.tab_text)).setText(text);
		final int index = fragments.size();
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(index);
			}
		});
		bar.addView(tab);
		tabs.add(tab);
		fragments.add(fragment);
		return index;
	}

	private void selectTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments.get(current));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.main_content, fragment);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tv = (TextView) tabs.get(i).findViewById(R.id.tab_text);
			tv.setTextColor(getResources().getColor(i == index ? R.color.title_bg : R.color.normal_gray));
		}
		current = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.getNoticeNum(true);
		showUnread();
	}

	/** The IM unread message total over all conversations. */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	private void showUnread() {
		if (unreadTab >= 0) {
			((BadgeView) tabs.get(unreadTab).findViewById(R.id.tab_badge)).setBadgeCount(getUnreadMsgCountTotal());
		}
	}

	/** Task counts meant for the tab bar ({"taskcenter": n}, -1 when unknown): the first tab's badge. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageNumEvent event) {
		if (event.isNeedChangeMeun()) {
			int count = event.getObject().optInt("taskcenter", -1);
			((BadgeView) tabs.get(0).findViewById(R.id.tab_badge)).setBadgeCount(count);
		}
	}

	/** Asks before downloading the package of an app that is not installed. */
	public void noticeDownloadDialog(final App app) {
		final YYDialog[] dialog = new YYDialog[1];
		dialog[0] = new YYDialog(this, Util.dip2px(250), ViewGroup.LayoutParams.WRAP_CONTENT,
				"下载" + app.getTitle() + "?", null, null, new CancelSureListener() {
			@Override
			public void sure() {
				dialog[0].dismiss();
				requestPermission(new GrantedListener(27) {
					@Override
					public void granted() {
						startDownload(app);
					}
				}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
			}
		});
		dialog[0].show();
	}

	private void startDownload(App app) {
		View window = LayoutInflater.from(this).inflate(R.layout.download_progress_dialog, null);
		pb = (ProgressBar) window.findViewById(R.id.pb);
		pb_tv = (TextView) window.findViewById(R.id.pb_tv);
		download_progress_dialog = new YYDialog(this, window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		download_progress_dialog.show();
		new Thread(new DownloadByAllThread(app.getApplicationId(), app.getTitle(), app.getUrl(), false, this)).start();
	}

	/** Download progress; -1 = failed, 100 = done (DownUtil opens the installer itself). */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DownloadAppByAllProgressEvent event) {
		if (this != event.getContext() || download_progress_dialog == null) {
			return;
		}
		int progress = event.getProgress();
		if (progress == -1) {
			download_progress_dialog.dismiss();
			Toast.makeText(this, event.getTitle() + "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			pb.setProgress(progress);
			pb_tv.setText(progress + "%");
			if (progress == 100) {
				download_progress_dialog.dismiss();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Global.START_WEB_APPLIST && data != null) {
			// The app-list page hands back the user's apps in order, as a JSON array of {appid}.
			String appids = data.getStringExtra("appids");
			if (!TextUtils.isEmpty(appids)) {
				EventBus.getDefault().post(new FlushLaunchEvent(Type.FROM_WEB_APPLIST_FLUSH, null, appids));
			}
		} else if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
			dealScan(data.getStringExtra("result"));
		} else if (requestCode == 36 && resultCode == RESULT_OK && data != null) {
			// The filter page of the ixc home's map tab: its conditions reach the map as a FilterProjectEvent.
			try {
				JSONObject json = new JSONObject();
				json.put("condition", new JSONObject(data.getStringExtra("data")).getJSONArray("referList"));
				json.put("criterion", new JSONObject().put("orgId", Global.org_id));
				json.put("entityName", "com.yyjz.icop.sscommon.overview.entity.ProjectOverviewEntity");
				EventBus.getDefault().post(new FilterProjectEvent(json.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
