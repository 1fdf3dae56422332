/*
 * Shows one page in a web view that is inflated once and kept for the fragment's life. The page is
 * loaded indirectly: load() hands an App describing the page and this web view's id to OpenApp.
 * The matching FlushWeb event later either reloads the view or loads the URL it carries. initData,
 * setTitle and setFocus must run before the first onCreateView, because the view reads those
 * fields only when it is built. Reloads can also come from a FlushFragmentEvent that names this
 * class.
 */
package com.galnovex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draveto.mobile.portal.R;
import com.galnovex.im.event.FlushFragmentEvent;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.web.BaseWebview;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A tab that shows one web page. The page is opened through OpenApp with the tab's appid, which
 * answers with a FlushWeb for this tab's web view.
 */
public class MenuFragment extends BaseFragment {

	String url;
	String appid;
	boolean needTitle;
	String title;
	boolean focus;
	/**
	 * Inflated on the first onCreateView and returned again on later calls, so the web view and
	 * its loaded page outlive the fragment's view being torn down.
	 */
	View root;
	BaseWebview webview;

	/** url: the page; appid: the app it is opened as; needTitle: the page shows its own title. */
	public void initData(String url, String appid, boolean needTitle) {
		this.url = url;
		this.appid = appid;
		this.needTitle = needTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title, focus and load steps run only when root is first built. Later calls only
		// detach the kept root from its old parent, since a view can have one parent only.
		if (root == null) {
			root = inflater.inflate(R.layout.menu_fragment, container, false);
			TextView title_tv = (TextView) root.findViewById(R.id.title);
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
				title_tv.setVisibility(View.VISIBLE);
			}
			webview = (BaseWebview) root.findViewById(R.id.webview);
			// Every tab inflates the same layout id, so each web view gets a fresh unique id;
			// FlushWeb events are matched against this id.
			webview.setId(View.generateViewId());
			webview.setNeedtitle(needTitle);
			webview.allowZoom();
			// With focus set, the web view takes focus at once, so it receives key input without a
			// tap first.
			if (focus) {
				webview.setFocusable(true);
				webview.setFocusableInTouchMode(true);
				webview.requestFocus();
			}
			load();
		} else if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}

	private void load() {
		// With no url, nothing is loaded and the view stays empty.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		App app = new App();
		app.setScop_type("1");
		app.setApplicationId(appid);
		app.setWeburl(url);
		// Passes this view's generated id, so the answering FlushWeb can be routed back to this
		// tab only.
		app.setWebviewId(webview.getId());
		webview.setNeedProgress(true);
		OpenApp.openApp(getActivity(), app);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushWeb event) {
		// Events for other tabs' web views, or arriving before the view exists, are ignored.
		if (webview == null || event.getId() != webview.getId()) {
			return;
		}
		App app = event.getApp();
		// A FlushWeb without an App means reload the current page; otherwise the App's URL is
		// combined with its expand data and loaded.
		if (app == null) {
			webview.reload();
		} else {
			webview.loadUrl(LoginSsoUtil.combin(app.getWeburl(), app.getExpand()));
		}
	}

	/** A page changed what this tab shows (flushImage names ComminucateFragment): reload it. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushFragmentEvent event) {
		// Compares the full class name, so every MenuFragment instance that has a web view
		// reloads, not just one tab.
		if (webview != null && getClass().getName().equals(event.getFragmentName())) {
			webview.reload();
		}
	}

	@Override
	public void onDestroy() {
		// super unregisters from EventBus first, so no FlushWeb can reach the web view after it is
		// destroyed.
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
	}
}
