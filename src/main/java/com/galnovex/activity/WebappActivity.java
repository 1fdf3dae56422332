package com.galnovex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.event.WebViewTitleEvent;
import com.galnovex.im.event.AppInstallEvent;
import com.galnovex.im.event.DownloadAppByAllEvent;
import com.galnovex.im.event.DownloadAppByAllProgressEvent;
import com.galnovex.im.event.DownloadAppEvent;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.im.event.MessageWebEvent;
import com.galnovex.im.event.NetworkEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.DownUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.NetUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.UnZipListerner;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.util.ZipUtil;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebappActivity extends BaseActivity {

	BaseWebview webView;
	View notice_layout;
	private String url;
	
	
	ImageView close;
	
	TextView title;
	String title_content;
	/**
	 * Extras of the launching Intent; it must contain a serializable App under "app", since every
	 * later step reads app.
	 */
	Bundle intent;
	
	View reflush;
	
	View flush_webview;
	
	View progress_layout;
	
	RelativeLayout title_layout;
	
	ImageView back;
	
	String nav;
	
	/**
	 * Set once the no-network page is shown; only ever set to true here, so that page is inflated
	 * at most once.
	 */
	boolean showNoNet;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent().getExtras();
		app = (App) intent.getSerializable("app");
		dealUrl();
		dealApp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setOrientation();
	}
	
	/**
	 * An empty or "0" cross_screen value gives portrait and "1" gives landscape; any other value
	 * leaves the orientation as it is. It runs on every resume.
	 */
	private void setOrientation() {
		String cross_screen = app.getCross_screen();
		if(TextUtils.isEmpty(cross_screen) || cross_screen.equals("0")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (cross_screen.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	App app;
	String expand;
	private void dealUrl(){
		url = app.getWeburl();
		expand = app.getExpand();
		if(!TextUtils.isEmpty(expand)){
			url = LoginSsoUtil.combin(app.getWeburl(),expand);
		}
		if(!url.startsWith("http")){
			if(url.startsWith("file:///")){
				url = url.replace("file:///", "file://"+Global.html_path);
			}
			else{
				// The raw weburl, not the combined url, decides whether the path lies under
				// download_path.
				if(app.getWeburl().startsWith(Global.download_path)){
					url = "file://" + url;
				}
				else{
					url = "file://" + Global.html_path + url;
				}
			}
		}
	}
	
	/**
	 * Access type "1" needs the network and shows the no-network page offline. For other types,
	 * being online loads the page. Offline, type "2" shows the no-network page and any other type
	 * (e.g. "3") loads the page anyway, as local content.
	 */
	private void dealApp(){
		String access_type = app.getAccess_type();
		if(access_type.equals("1")){
			dealWeb();
		}else {
			if(NetUtil.isNetworkAvailable(this)){
				init();
			}
			else{
				if(access_type.equals("2")){
					dealWeb();
				}
				else{
					init();
				}
			}
		}
	}
	
	private void dealWeb(){
		if(NetUtil.isNetworkAvailable(this)){
			init();
		}
		else{
			noWebNet();
		}
	}
	
	/**
	 * The page is sized to the screen minus the tab and status bar heights; its refresh button
	 * reruns dealWeb, which loads the page once the network is back.
	 */
	private void noWebNet(){
		if(!showNoNet){
			showNoNet = true;
			View nonet_view = LayoutInflater.from(this).inflate(R.layout.nonet_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Global.screen_w,Global.screen_h - Global.tabHeight - Global.statusBarHeight);
			nonet_view.setLayoutParams(params);
			setContentView(nonet_view);
			findViewById(R.id.flush).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dealWeb();
				}
			});
		}
	}
	/**
	 * Loads directly when the stored version equals webversion and the project folder exists;
	 * otherwise it downloads the offline package and unzips it into html_path plus the project
	 * name. The new version is stored only when the unzip succeeds.
	 */
	private void needCheckUpdate(){
		
		String local_version = SP.readString(app.getApp_projectname());
		if(local_version.equals(app.getWebversion()) && new File(Global.html_path+"/"+app.getApp_projectname()).exists()){
			init();
		}
		else{
			final String offline_url = app.getOffline_url();
			// File name is the last path segment: ".../pkg/app.zip" gives "app.zip", and a URL
			// with no slash gives the whole string because lastIndexOf returns -1 and -1+1 is 0.
			int position = offline_url.lastIndexOf("/")+1;
			final String fileName = offline_url.substring(position);
			EventBus.getDefault().post(new WaitEvent(WebappActivity.this, true));
			XutilsTool.downloadUpload(this, offline_url, null, fileName, new FileListener() {
				
				@Override
				public void success(final File file) {
					EventBus.getDefault().post(new WaitEvent(WebappActivity.this, false));
					ZipUtil.upZipFile(file.getAbsolutePath(),Global.html_path+app.getApp_projectname()+"/", new UnZipListerner() {
						@Override
						public void success() {
							app.setDownload_result("1");
							new File(file.getAbsolutePath()).delete();
							SP.writeBase(app.getApp_projectname(), app.getWebversion());
							init();
						}
						@Override
						public void fail() {
							// A failed unzip is recorded as "-1" but the page still loads.
							app.setDownload_result("-1");
							init();
						}
					});
				}
				
				@Override
				public void fail(String msg) {
					EventBus.getDefault().post(new WaitEvent(WebappActivity.this, false));
					Util.notice(WebappActivity.this, offline_url+"下载失败");
					// After a failed download the page loads only if an earlier copy of the
					// project folder exists.
					if(new File(Global.html_path+app.getApp_projectname()).exists()){
						init();
					}
				}
			});
		}
	}
	
	/**
	 * Inflates the web layout and wires its controls. The offline banner shows when there is no
	 * network, and its "no" button posts NetworkEvent(true), which the NetworkEvent subscriber
	 * answers by hiding the banner.
	 */
	private void init(){
		setContentView(R.layout.web);
		notice_layout = findViewById(R.id.notice_layout);
		if(!NetUtil.isNetworkAvailable(this)){//断网
			notice_layout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.no).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventUtil.notice(new NetworkEvent(true));
			}
		});
		webView = (BaseWebview) findViewById(R.id.webview);
		flush_webview = findViewById(R.id.flush_layout);
		TextView flush = (TextView) findViewById(R.id.flush);
		progress_layout = findViewById(R.id.progress_layout);
		// Both refresh controls reload the original url with the progress view shown and the error
		// view hidden.
		flush.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.setNeedProgress(true);
    			progress_layout.setVisibility(View.VISIBLE);
    			flush_webview.setVisibility(View.GONE);
				webView.loadUrl(url);
			}
		});
		this.title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		back = (ImageView) findViewById(R.id.back);
		close = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		reflush = findViewById(R.id.reflush);
		reflush.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			webView.setNeedProgress(true);
    			progress_layout.setVisibility(View.VISIBLE);
    			flush_webview.setVisibility(View.GONE);
				webView.loadUrl(url);
			}
    	});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the page history first, and closes the activity only when
				// none is left.
				if(WebappActivity.this.webView.canGoBack()){
					WebappActivity.this.webView.goBack();
				}
				else{
					WebappActivity.this.finish();
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebappActivity.this.finish();
			}
		});
		
		nav = app.getNav();
		// The title bar hides when nav is "1" or the URL carries the marker; the marker is
		// stripped before loading, so "a.html?noneedtitle=true" loads as "a.html?".
		if((nav != null && nav.equals("1")) || url.contains("noneedtitle=true")){
			url = url.replace("noneedtitle=true", "");
			title_layout.setVisibility(View.GONE);
		}
		else{
			title_content = app.getTitle();
			if(!TextUtils.isEmpty(title_content)){
				title.setText(title_content);
				// A fixed title from the App is shown and the webview is told it need not supply
				// one.
				webView.setNeedtitle(false);
			}
		}
		
		try {
			// A missing map or key throws (a null cannot unbox to boolean) and is ignored, leaving
			// the default size; posting defers the change until the view is attached.
			if((Boolean) app.getSerializableMap().getMap().get("isPic")){
				webView.post(new Runnable() {
					
					@Override
					public void run() {
						ViewGroup.LayoutParams params = webView.getLayoutParams();
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						webView.setLayoutParams(params);
					}
				});
			}
		} catch (Exception e) {
		}		
		
		webView.allowZoom();
		webView.loadUrl(url);
		// The progress view stays up until a WebViewProgressEvent for this webview hides it.
		progress_layout.setVisibility(View.VISIBLE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FlushWeb flushWebEvent){
		// Events can arrive before init or while the no-network page is shown, when webView is
		// still null.
		if(webView == null){
			return;
		}
		// Reload requests target a webview by its view id.
		int id = flushWebEvent.getId();
		if(webView.getId() == id){
			webView.setNeedProgress(true);
			progress_layout.setVisibility(View.VISIBLE);
			flush_webview.setVisibility(View.GONE);
			webView.reload();
			webView.setNeedProgress(true);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WebViewProgressEvent event){
		// Events from other webviews share this type, so only those whose view is this one apply;
		// a failure also shows the refresh view.
		if(event.getWebView() == webView){
			progress_layout.setVisibility(View.GONE);
			if(event.isFail()){
				flush_webview.setVisibility(View.VISIBLE);
			}
			else{
				flush_webview.setVisibility(View.GONE);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(NetworkEvent networkEvent){
		// Null until init has inflated the web layout.
		if(notice_layout == null){
			return;
		}
		if(networkEvent.isAccess()){
			notice_layout.setVisibility(View.GONE);
		}
		else{
			notice_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WebViewTitleEvent webViewTitleEvent){
		if(webViewTitleEvent.getWebView() == webView){
			this.title.setText(webViewTitleEvent.getTitle());
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageWebEvent messageWebEvent) throws JSONException{
		if(webView == null){
			return;
		}
		JSONObject obj = messageWebEvent.getObject();
		// The event's keys are application ids; the page reloads at most once, when this app's id
		// is among them.
		Iterator<String> it = obj.keys();
		Loop: while(it.hasNext()){
			String applicationId = it.next();
			if(app != null && app.getApplicationId().equals(applicationId)){
				webView.reload();
				break Loop;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event); 
	}
	
	YYDialog notice_Download_dialog;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DownloadAppEvent downloadAppEvent){
		// Only events raised for this activity apply; the callback, package name and app id are
		// kept for the later AppInstallEvent.
		if(downloadAppEvent.getContext() == this){
			callbackContext = downloadAppEvent.getCallbackContext();
			packageName = downloadAppEvent.getPackname();
			appid = downloadAppEvent.getAppid();
			String title = downloadAppEvent.getTitle();
			String download_url = downloadAppEvent.getDownload_url();
			noticeDownloadDialog(appid,title,download_url);
		}
    }
	
	/**
	 * A confirm dialog 200dp wide. Confirming requests storage read and write permission with code
	 * 27, and once granted posts DownloadAppByAllEvent after a delay of 10.
	 */
	public void noticeDownloadDialog(final String appid,final String title,final String download_url){
		View window = LayoutInflater.from(this).inflate(R.layout.notice_download_dialog,null);
		notice_Download_dialog = new YYDialog(this,window,Util.dip2px(200),ViewGroup.LayoutParams.WRAP_CONTENT,false);
		notice_Download_dialog.show();
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView sure = (TextView) window.findViewById(R.id.sure);
		TextView notice = (TextView) window.findViewById(R.id.notice);
		notice.setText("下载" + title + "?");
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notice_Download_dialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notice_Download_dialog.dismiss();
				if(WebappActivity.this instanceof BaseActivity){
					BaseActivity activity = (BaseActivity) WebappActivity.this;
					activity.requestPermission(new GrantedListener(27) {
						
						@Override
						public void granted() {
							EventUtil.delayPost(new DownloadAppByAllEvent(appid, title, download_url, WebappActivity.this), 10);
						}
					}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE});
				}
			}
		});
	}

    /**
     * Passed to DownUtil when a download starts; as a boolean it goes by value, so DownUtil gets
     * its value at that moment.
     */
    boolean isCancel;
    YYDialog download_progress_dialog;
    ProgressBar pb;
	TextView pb_tv;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DownloadAppByAllEvent  downloadAppByAllEvent){
		// Opens the progress dialog and binds the bar and label before DownUtil starts, since
		// progress events write to them.
		if(this == downloadAppByAllEvent.getContext()){
			View window = LayoutInflater.from(this).inflate(R.layout.download_progress_dialog, null);
			download_progress_dialog = new YYDialog(this,window,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			download_progress_dialog.show();
			pb = (ProgressBar) window.findViewById(R.id.pb);
			pb_tv = (TextView) window.findViewById(R.id.pb_tv);
			new DownUtil(downloadAppByAllEvent.getAppid(), downloadAppByAllEvent.getTitle(), downloadAppByAllEvent.getDownload_url(), isCancel, this).start();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadAppByAllProgressEvent downloadAppByAllProgressEvent){
	    if(this == downloadAppByAllProgressEvent.getContext()){
	    	 int progress = downloadAppByAllProgressEvent.getProgress();
	    	 // Progress -1 means failure (dismiss and toast) and 100 means done (fill the bar,
	    	 // dismiss and install the APK). Any other value, e.g. 42, only sets the bar and the
	    	 // label "42%".
	    	 if(-1 == progress){
	    		 if(download_progress_dialog != null){
	    			 download_progress_dialog.dismiss();
		    	 }
	    		 Toast.makeText(WebappActivity.this,downloadAppByAllProgressEvent.getTitle()+"下载失败", Toast.LENGTH_SHORT).show();
	    	 }else if(100 == progress){
	    		 pb.setProgress(progress);
	    	     pb_tv.setText(progress + "%");
			     if(download_progress_dialog != null){
	    	         download_progress_dialog.dismiss();
	    	     }
	    	     // The APK is expected at download_path plus the title plus ".apk".
	    	     Util.InstallApk(WebappActivity.this, Global.download_path +downloadAppByAllProgressEvent.getTitle()+".apk");
	    	 }else{
	    		 pb.setProgress(progress);
	    	     pb_tv.setText(progress + "%");
	    	 }
	     }
    }
	
	CallbackContext callbackContext;
	String appid;
	String packageName;//安装应用的包名
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AppInstallEvent appInstallEvent){
		String action = appInstallEvent.getAction();
		// The package name arrives in "package:name" form, so the stored name is prefixed before
		// comparing.
		if(appInstallEvent.getPackageName().equals("package:" + packageName)){
			JSONObject obj = new JSONObject();
			 try {
				obj.put("appid", appid);  
				// Only an install (ACTION_PACKAGE_ADDED) reports
				// {"appid","state":"0","result":"1"} to the web side; the callback is then cleared
				// so it is used once.
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
					obj.put("state", "0");
					obj.put("result", "1");
					callbackContext.success(obj);
					callbackContext = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    	// Forwards permission results to BaseActivity's permissionResult, which handles the
    	// request raised by the download dialog.
    	permissionResult(this, requestCode, permissions, grantResults);
    }
	
}
