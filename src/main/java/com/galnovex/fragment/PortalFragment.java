/*
 * Builds a portal screen from a per-user list of components fetched from the server: an app
 * launcher grid for the native "launch" component, an embedded web card for each web component,
 * and an add-card tile at the end. The fetch reports its outcome by posting a DataEvent, and the
 * main-thread DataEvent handler is what rebuilds the views. Other EventBus handlers update that
 * built state in place: launcher refreshes, install notices, badge counts, web-card reloads and
 * load progress, and voice commands. The components, apps and webs lists are shared by these
 * handlers and are cleared and refilled on each rebuild. Every web card's WebView is destroyed
 * before a rebuild and again when the fragment is destroyed.
 */
package com.galnovex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.event.FlushCompement;
import com.easemob.easeui.event.SpeekEvent;
import com.easemob.easeui.voice.VoiceToWord;
import com.tencent.smtt.sdk.WebView;
import com.galnovex.im.ChatActivity;
import com.galnovex.im.event.AppInstallEvent;
import com.galnovex.im.event.DataEvent;
import com.galnovex.im.event.FlushLaunchEvent;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.im.event.MessageNumEvent;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.javabean.HttpCacheDao;
import com.galnovex.uap.javabean.RoleComponent;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.javabean.Web;
import com.galnovex.uap.launcher.RoseLaunchAdapter;
import com.galnovex.uap.ui.NavScrollView;
import com.galnovex.uap.ui.ScrollGridView;
import com.galnovex.uap.ui.pulldownup.PullToRefreshView;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PortalFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private ProgressBar progress_bar;
	private LinearLayout content_layout;
	private Activity context;
	private RelativeLayout flush_layout;
	private View  main;
	LayoutInflater layoutInflater;
	ScrollGridView gridview;
	private RoseLaunchAdapter adapter;
	/**
	 * Launcher entries shown by the grid adapter; each refresh ends the list with app_add, so the
	 * last position is always the add tile.
	 */
	private List<App> apps = new ArrayList<App>();
	private LinearLayout mLine;
	View imjq;
	/**
	 * Sentinel add tile, tagged with application id "add" in onCreateView; it is re-appended after
	 * every refill.
	 */
	App app_add = new App();
	PullToRefreshView mPullToRefreshView;
	/**
	 * Set to true when the first component is a web card; dealInvasive reads it to decide whether
	 * the content view keeps status-bar top padding.
	 */
	boolean isInvasive;
	private String mPackageName;
	/**
	 * Components parsed from the last successful fetch; addViews builds the screen from them in
	 * list order.
	 */
	private List<RoleComponent> components;
	ImageView scan;
	private boolean isShowLaunch;
	TextView open_company;
	View title_layout;
	VoiceToWord voiceToWord;
    NavScrollView customScrollView;

	HttpCacheDao httpCacheDao;
	public PortalFragment() {
		httpCacheDao = GreenDaoManager.getInstance().getNewSession()
				.getHttpCacheDao();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        layoutInflater = LayoutInflater.from(context);
        main = inflater.inflate(R.layout.portal, container, false);
		// components must exist before getComponents runs, because dealComponents clears and fills
		// it.
		components = new ArrayList<RoleComponent>();
		app_add.setApplicationId("add");
		initView();
		setListener();
		// Starts the first fetch; the views are built later, when its DataEvent arrives.
		getComponents();
        return main;
    }
    
    
	private void setListener() {
		scan.setOnClickListener(this);
		open_company.setOnClickListener(this);
		flush_layout.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setNeedFooter(false);
	}
	
	private void titleAnimate(int oldy, int y) {
		if (y < 100) {
			float alpha = 1 - y / 100f;
			title_layout.setAlpha(alpha);
			if (alpha == 0)
				title_layout.setClickable(false);
			else
				title_layout.setClickable(true);
		} else {
			if (oldy > y) {
				title_layout.setAlpha(1);
				title_layout.setClickable(true);
			} else {
				title_layout.setAlpha(0);
				title_layout.setClickable(false);
			}
		}
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) main
				.findViewById(R.id.main_pull_refresh_view);
		customScrollView = main
				.findViewById(R.id.customScrollView);

		scan = (ImageView) main.findViewById(R.id.scan);
		progress_bar = (ProgressBar) main.findViewById(R.id.progress_bar);
		flush_layout = (RelativeLayout) main.findViewById(R.id.flush_layout);
		content_layout = (LinearLayout) main
				.findViewById(R.id.content_layout);
		open_company = (TextView) main.findViewById(R.id.open_company);
		title_layout = main.findViewById(R.id.title_layout);
		// Pushes the title bar down by the status bar height so it sits below the status bar.
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) title_layout
				.getLayoutParams();
		p.setMargins(0, Global.statusBarHeight , 0, 0);
		title_layout.requestLayout();
		customScrollView.setFadingView(title_layout);
		imjq = main.findViewById(R.id.imjq);
		imjq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ChatActivity.class);
				// "imjqr" is passed as the chat partner id for the assistant entry.
				intent.putExtra("userId", "imjqr");
				context.startActivity(intent);
			}
		});
		// A long press on the assistant asks by voice: "打开<app>" comes back as a SpeekEvent.
		imjq.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Kept in a field so the SpeekEvent handler can dismiss its dialog once
				// recognition returns.
				voiceToWord = new VoiceToWord();
				voiceToWord.GetWordFromVoice(context, null);
				return true;
			}
		});
	}


	/**
	 * Hides the retry layout and shows the spinner, then sends a GET with the user id wrapped in a
	 * JSON string under the "params" query parameter; success hands the body to dealComponents.
	 */
	private void getComponents() {
		flush_layout.setVisibility(View.GONE);
		progress_bar.setVisibility(View.VISIBLE);
		String url = Global.url_head + "/icop-ma-web/user/useControls";
		JSONObject json = new JSONObject();
		try {
			json.put("userid", SP.readString("userid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("params", json.toString());
		XutilsTool.request(HttpMethod.GET, params, 10000,
				new StringCallBack(new StringListener() {
					@Override
					public void success(String result) {
						dealComponents(result);
					}
					@Override
					public void fail(String msg) {
						// Posting DataEvent(true) makes the main-thread handler hide the content
						// and show the retry layout.
						EventBus.getDefault().post(new DataEvent(true));
					}
				},url,json.toString()));
		
	}
    
    /**
     * A response counts as success only when "flag" is "0". Every listed key is read with
     * getString, so one missing key throws, and the catch posts DataEvent(true) even if components
     * was already partly refilled.
     */
    private void dealComponents(String result) {
		try {
			JSONObject responseStr = new JSONObject(result);
			responseStr.optString("desc");
			if ("0".equals(responseStr.optString("flag"))) {
				JSONArray array = responseStr.getJSONArray("data");
				// The old list and views are dropped before parsing, so a refresh never appends to
				// the previous set.
				components.clear();
				content_layout.removeAllViews();
				for (int i = 0; i < array.length(); i++) {
					RoleComponent component = new RoleComponent();
					JSONObject obj = array.getJSONObject(i);
					String control_type = obj.getString("control_type");
					component.setControl_type(control_type);
					component.setControl_name(obj.getString("control_name"));
					component.setControl_key(obj.getString("control_key"));
					component.setWeb_url(obj.getString("web_url"));
					component.setAttr(obj.getString("attr"));
					component.setDisplay_order(obj.getString("display_order"));
					components.add(component);
					//只有原生的组件才有此属性
					if (control_type.equals("0")) {
						component.setAndr_url(obj.getString("andr_url"));
					}
					
				}
				// Views are not built here; the DataEvent handler calls addViews on the main
				// thread.
				EventBus.getDefault().post(new DataEvent(false));
			} else {
				EventBus.getDefault().post(new DataEvent(true));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			EventBus.getDefault().post(new DataEvent(true));
		}
	}

	/**
	 * Rebuilds the card stack from components. Old WebViews are destroyed before their layouts are
	 * removed and webs is emptied, so stale cards cannot match later FlushWeb or progress events.
	 */
	private void addViews() {
		for (Web web : webs) {
			WebView mWebView = web.getWebview();
			mWebView.destroy();
		}
		content_layout.removeAllViews();
		webs.clear();
		for (int i = 0; i < components.size(); i++) {
			RoleComponent component = components.get(i);
			String control_type = component.getControl_type();
			String control_key = component.getControl_key();
			String andr_url = component.getAndr_url();
			// Native components add views only when andr_url is "launch"; any other native entry
			// is skipped.
			if (control_type.equals("0")) {
				//原生应用
				if (andr_url.equals("launch")) {
					String attr = component.getAttr();
					try {
						JSONObject obj= new JSONObject(attr);
						// The launch card's attr sets how many apps the grid shows, e.g.
						// {"count":"8"} sets Global.SHOW_NUM to 8.
						String num = obj.getString("count");
						Global.SHOW_NUM = Integer.parseInt(num);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isShowLaunch = true;
					if (i == components.size() - 1) {
						addLaunchView(true);
					} else {
						addLaunchView(false);
					}
				}
			} else if (control_type.equals("1")) {
				String web_url = component.getWeb_url();
				String height_value;
				String scroll = "0";
				String height = "150";
				String appid = "";
				try {
					JSONObject atrr = new JSONObject(component.getAttr());
					height_value = isContain(atrr, "height");
					if (height_value != null) {
						height = height_value;
					}				
					height_value = isContain(atrr, "appid");
					if (height_value != null) {
						appid = height_value;
					}
					String scroll_value = isContain(atrr, "scroll");
					if (scroll_value != null) {
						scroll = scroll_value;
					}
					// The position tag comes from the card's index: index 0 is START even when it
					// is also the last component, the last index is END, and the rest are MIDDLE.
					if (i == 0) {
						addWebView(height,scroll,web_url,appid,Type.START,control_key);
					} else if (i == components.size() - 1) {
						addWebView(height, scroll, web_url, appid,Type.END,control_key);
					} else {
						addWebView(height, scroll, web_url, appid, Type.MIDDLE,control_key);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The add-card tile always goes after all components, including when none were parsed.
		addChangeComponent();
	}
    
    /**
     * Appends a tile whose click opens the add-card web page with sso_type "3" and nav "1".
     */
    public void addChangeComponent() {
		final View layout = layoutInflater.inflate(R.layout.change_component,null);
    	View view = layout.findViewById(R.id.add);
    	view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				App app = new App();
				app.setWeburl(Global.url_head + "/icop-ydyy-mobile/#/widget/addcard");
				app.setSso_type("3");
				app.setNav("1");
				OpenApp.openApp(context,app);
			}
		});
		content_layout.addView(layout);
	}
    
    /**
     * Returns the attribute as a string, or null when getString throws (for example, a missing
     * key), so callers can keep their defaults.
     */
    public String isContain(JSONObject atrr,String key) {
    	String value = null;
		try {
			value = atrr.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
    }

	/**
	 * Starts the grid with only the add tile and calls Util.getNetApps with NET_FLUSH_LAUNCH. The
	 * NET_FLUSH_LAUNCH branch of the FlushLaunchEvent handler rebuilds apps from the stored list
	 * and notifies this adapter.
	 */
	private void addLaunchView(boolean isEnd) {
		View launch_parent = layoutInflater.inflate(R.layout.launch_layout,null);
		gridview = (ScrollGridView) launch_parent.findViewById(R.id.gridview);
		content_layout.addView(launch_parent);
		apps.clear();
		apps.add(app_add);
		adapter = new RoseLaunchAdapter(getActivity(), apps);
		gridview.setAdapter(adapter);
		Util.getNetApps(getActivity(), Type.NET_FLUSH_LAUNCH);
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is the add tile, which opens the full app list page with
				// requestCode START_WEB_APPLIST in its map.
				if (position == apps.size() - 1) {
					App app = new App();
					String weburl = Global.url_head
							+ "/icop-ydyy-mobile/#/applist";
					app.setLocalUrl(weburl);
					app.setNetUrl(true);
					app.setApplicationId("applist");
					app.setNav("1");
					SerializableMap serializableMap = new SerializableMap();
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("requestCode", Global.START_WEB_APPLIST);
					serializableMap.setMap(maps);
					app.setSerializableMap(serializableMap);
					OpenApp.openApp(context,app);
				} else {
					// Disables the grid for 1000 ms so a double tap cannot open the same app
					// twice.
					gridview.setEnabled(false);
					Util.delayUI(context, 1000L, new UIImplements() {
						@Override
						public void deal() {
							gridview.setEnabled(true);
						}
					});
					OpenApp.openApp(context,apps.get(position));
				}
			}
		};
		gridview.setOnItemClickListener(clickListener);
	}

	/**
	 * Both fetch outcomes end here: failure shows the retry layout, success shows content and
	 * rebuilds the cards.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DataEvent event) {
		progress_bar.setVisibility(View.GONE);
		if (event.isNoData()) {
			content_layout.setVisibility(View.GONE);
			flush_layout.setVisibility(View.VISIBLE);
		} else {
			content_layout.setVisibility(View.VISIBLE);
			flush_layout.setVisibility(View.GONE);
			addViews();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushLaunchEvent event) {
		// The app list page returns a JSON array of {"appid": …}. Each id is looked up in
		// Global.appMaps, the result is saved per user under "apps", and a launcher refresh is
		// requested.
		if (event.getType() == Type.FROM_WEB_APPLIST_FLUSH) {
			try {
				List<App> save_apps = new ArrayList<App>();
				JSONArray array = new JSONArray(event.getJson());
				int array_size = array.length();
				for (int j = 0; j < array_size; j++) {
					String appid = array.getJSONObject(j).getString("appid");
					App app = Global.appMaps.get(appid);
					save_apps.add(app);
				}

				SP.writeObjectByUser("apps", save_apps);
				Util.getNetApps(getActivity(), Type.NET_FLUSH_LAUNCH);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (event.getType() == Type.NET_FLUSH_LAUNCH) {
			// Refills the grid from the saved list, capped by SHOW_NUM. With SHOW_NUM 8 and 12
			// saved apps it keeps the first 8; with 5 saved apps, or SHOW_NUM 0, it keeps all of
			// them; the add tile is then appended last.
			List<App> temps = (List<App>) SP.readObjectByUser(
					"apps", new ArrayList<App>());
			apps.clear();
			if (temps.size() >= Global.SHOW_NUM && Global.SHOW_NUM != 0) {
				for (int i = 0; i < Global.SHOW_NUM; i++) {
					apps.add(temps.get(i));
				}
			} else {
				for (int i = 0; i < temps.size(); i++) {
					apps.add(temps.get(i));
				}
			}
			apps.add(app_add);
			adapter.notifyDataSetChanged();
		}
	}
    
    /**
     * Removes top padding from the activity content when a web card leads the page, and otherwise
     * pads by the status bar height.
     */
    public void dealInvasive() {
    	getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content)
				.setPadding(0, isInvasive ? 0 : Global.statusBarHeight, 0, 0);
    }

	/**
	 * One Web per web card, in the order the cards were added; its size also offsets new WebView
	 * ids.
	 */
	List<Web> webs = new ArrayList<Web>();
	
	/**
	 * Inflates a web card, wires its spinner and retry views, and loads it at once. The retry
	 * button reloads the same Web.
	 */
	private void addWebView(final String height,String scroll,String web_url,String appid,final Type type,final String control_key) {
		View layout = layoutInflater.inflate(R.layout.web_item,null);
		content_layout.addView(layout);
		// The card's layout params exist only after it is attached, so height and margin are set
		// in a posted Runnable. Height is the attr value converted from dp; non-first cards get a
		// 10 dp top margin, while the first card sets isInvasive and raises the title bar above
		// itself.
		layout.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
				layoutParams.height = Util.dip2px(Integer.parseInt(height));
				if (Type.START != type) {
					layoutParams.setMargins(0,Util.dip2px(10.0F),0,0);
				} else {
					isInvasive = true;
					title_layout.bringToFront();
				}
				layout.setLayoutParams(layoutParams);
			}
		});

		BaseWebview webView = layout.findViewById(R.id.webview);
		webView.setScroll(scroll);
		View progress_layout = layout.findViewById(R.id.progress_layout);
		View flush = layout.findViewById(R.id.flush_layout);
		// Offsets the layout's WebView id by the number of cards already added (base, base+1, …)
		// so each card's WebView gets a distinct id.
		webView.setId(webView.getId() + webs.size());
		Web web = new Web();
		webs.add(web);
		App app = new App();
		app.setScop_type("1");
		app.setApplicationId(appid);
		app.setWebviewId(webView.getId() + webs.size());
		app.setWeburl(Util.dealUrl(web_url));
		web.setApp(app);
		web.setWebview(webView);
		web.setProgress_layout(progress_layout);
		web.setFlush(flush);
		web.setWeb_layout((RelativeLayout) layout.findViewById(R.id.web_item));
		loadWebView(web);
		flush.findViewById(R.id.flush).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				loadWebView(web);
			}
		});
		
	}

	/**
	 * Shows the spinner, hides the retry view, and hands the card's App to OpenApp.openApp.
	 */
	private void loadWebView(Web web) {
		
		BaseWebview webview = web.getWebview();
		webview.setNeedProgress(true);
		web.getProgress_layout().setVisibility(View.VISIBLE);
		web.getFlush().setVisibility(View.INVISIBLE);
		// Replaces the provisional id set in addWebView with the WebView's real id, the value
		// FlushWeb events are matched against.
		web.getApp().setWebviewId(webview.getId());
		OpenApp.openApp(context,web.getApp());
	}
    
    /**
     * When a launcher app's package is installed ("package:" plus its name with PACKAGE_ADDED),
     * the download marker is hidden on the grid child at the same index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AppInstallEvent event) {
		String action = event.getAction();
		String packageName = event.getPackageName();
		int size = apps.size();
		for (int i = 0; i < size; i++) {
			String app_packageName = apps.get(i).getPackageName();
			if (packageName.equals("package:" + app_packageName)
					&& action.equals("android.intent.action.PACKAGE_ADDED")) {
				View view = gridview.getChildAt(i);
				View view2 = view.findViewById(R.id.download);
				view2.setVisibility(View.GONE);
			}
		}

	}
    
    /**
     * Finds the card whose WebView id matches the event and reloads it with the App's web URL
     * combined with its expand data through LoginSsoUtil.combin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushWeb event) {
		int id = event.getId();
		for (Web web : webs) {
			if (web.getWebview().getId() == id) {
				// A child page closed with refreshWeb "0" sends no App: the card reloads its own.
				App app = event.getApp() == null ? web.getApp() : event.getApp();
				web.getProgress_layout().setVisibility(View.VISIBLE);
				web.getFlush().setVisibility(View.GONE);
				BaseWebview webview = web.getWebview();
				webview.setNeedProgress(true);
				String url = LoginSsoUtil.combin(app.getWeburl(),app.getExpand());
				webview.loadUrl(url);
				break;
			}
		}
	}
    
    /**
     * The event object maps application ids to counts, e.g. {"mail":3}. Each pair is passed to the
     * adapter to update that grid item, and a bad value skips only that key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageNumEvent event) throws JSONException {
		if (!event.isNeedChangeMeun()) {
			JSONObject obj = event.getObject();
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				try {
					String applicationId = it.next();
					int count = obj.getInt(applicationId);
					adapter.flushItem(gridview, applicationId, count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushCompement event) {
		//获取组件
		getComponents();
	}

    /**
     * Matches the card by WebView identity, hides its spinner, and shows the retry view when
     * loading failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewProgressEvent event) {
		WebView wb = event.getWebView();
		for (Web web : webs) {
			if (web.getWebview() != wb) continue;
			web.getWebview().setNeedProgress(true);
			web.getProgress_layout().setVisibility(View.GONE);
			if (event.isFail()) {
				web.getFlush().setVisibility(View.VISIBLE);
			}
			break;
		}
	}
    
   /**
    * Handles successful "openApp" recognition. The text must start with "打开" and have more
    * characters after it; e.g. "打开邮件" searches cached app titles containing "邮件".
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SpeekEvent event) {
		if (event.getCmd().equals("openApp")) {
			if (event.getErrorCoder() == 0) {
				voiceToWord.dismissIatDialog();
				String result = event.getResult();
				if (result.startsWith("打开")) {
					if (result.length() > 2) {
						String title = result.substring(2);
						AppCacheDao appCacheDao = GreenDaoManager
								.getInstance().getNewSession()
								.getAppCacheDao();
						final List<AppCache> appCaches = appCacheDao.queryBuilder().where(AppCacheDao.Properties.Title.like("%" + title + "%")).list();
						int size = appCaches.size();
						// No match shows a toast, one match opens that app directly, and several
						// matches open a list dialog to choose from.
						if (size == 0) {
							Toast.makeText(context, "没有找到要打开的应用", Toast.LENGTH_SHORT).show();							
						} else if (size == 1) {
							App app = new App();
					        app.setApplicationId(appCaches.get(0).getApplicationId());
					        OpenApp.openApp(context, app);
						} else {
							String[] ss = new String[size];
							for (int i = 0; i < size; i++) {
								ss[i] = appCaches.get(i).getTitle();
							}
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									context);
							alertDialog.setItems(ss,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											App app = new App();
									        app.setApplicationId(appCaches.get(which).getApplicationId());
									        OpenApp.openApp(context, app);
										}
									});
							alertDialog.show();
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Scan starts the scanner with request value 14. The company title opens the organization
	 * switcher only when an org id is known. The retry layout re-runs the fetch.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(scan)) {
			Util.scan(getActivity(),14,null);
		} else if (v.equals(open_company)) {
			if (!TextUtils.isEmpty(Global.org_id) ) {
				String weburl = Global.url_head
						+ "/maservlet/html/addressnew/index.html?code="
						+ Global.sso_code + "&single=true#/checkOrg/checkOrg";
				App app = new App();
				app.setWeburl(weburl);
				app.setApplicationId("addressNew");
				app.setNav("1");
				app.setTitle("切换组织");
				OpenApp.openApp(getActivity(),app);
			} else {
				Util.notice(getActivity(), "没有所属组织");
			}
		} else if (v.equals(flush_layout)) {
			getComponents();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh header closes right away rather than waiting for the fetch; the DataEvent
		// drives the rest.
		getComponents();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * Destroys the WebViews of every card still in webs when the fragment ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (Web web : webs) {
			WebView mWebView = web.getWebview();
			mWebView.destroy();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the company name on each resume, since the organization switcher can change
		// it.
		open_company.setText(Global.companyName);
	}
	
	@Override
	protected void onVisible() {
		super.onVisible();
		// apps is empty until a launcher card has been built, so task counts are requested only
		// once the launcher exists.
		if (apps.size() > 0) {
			Util.getTaskCountByAppid();
		}
	}
}
