/*
 * Runs the login screen and the startup work around it, as an Android activity. On creation it
 * registers with WeChat, stores storage paths and screen size in the static Global fields,
 * restores saved credentials and starts a version check. The UpdateEvent handler either offers an
 * app update or starts auto-login. A login runs as a chain of requests: loginMa sends the
 * credentials and doLoginMa checks the reply. loginSuccess copies it into Global and SP, setIm and
 * loginIm connect to the chat service, and getAppsOther with dealOtherApps load the app list.
 * EventBus events posted on the main thread link these steps and end at MainActivity or
 * LoadingActivity.
 */
package com.galnovex.uap.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.event.ModifyPasswordEvent;
import com.easemob.easeui.event.UpdatingEvent;
import com.easemob.easeui.model.MessageNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.Permission;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.galnovex.activity.BaseActivity;
import com.galnovex.activity.BindWxActivity;
import com.galnovex.activity.EnterPhoneActivity;
import com.galnovex.activity.FindPasswordActivity;
import com.galnovex.activity.LoadingActivity;
import com.galnovex.activity.MAConfigActivity;
import com.galnovex.activity.MainActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.GoHomeEvent;
import com.galnovex.im.event.LoginEvent;
import com.galnovex.im.event.StartActivityEvent;
import com.galnovex.im.event.UpdateEvent;
import com.galnovex.im.event.UpdateProgressEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.im.event.WxLoginEvent;
import com.galnovex.uap.XXPermissionCallbcak;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.ModifyPasswordActivity;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.AppUtil;
import com.galnovex.uap.util.DownloadUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.GreenDaoUtil;
import com.galnovex.uap.util.LoginMaListener;
import com.galnovex.uap.util.PermissionUtils;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.UnZipListerner;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.util.ZipUtil;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Every click comes to the single onClick method, which tells the source apart by comparing the
 * view with the stored widget fields.
 */
public class UAPLoad extends BaseActivity implements OnClickListener {
	EditText txtUser = null;
	EditText txtPwd = null;
	Button btn = null;
	private ImageView code_icon, mobile_icon, wechat_icon; // 二维码登录，短信登录，微信登录
	String url = null;
	ImageView auto; // 自动登录
	private TextView version; // 版本
	private LinearLayout set_layout, auto_layout;
	/**
	 * Mirrors the auto-login checkbox. onClick toggles it, and loginSuccess puts it into SP.edit
	 * under "emmauto"; onResume reads it to decide whether to refill the password.
	 */
	private Boolean emmAuto;
	private ProgressBar pb; // 进度条
	private TextView pb_tv; // 百分比
	/**
	 * URL of the new package, taken from an UpdateEvent. Both the update prompt and DownloadUtil
	 * read it, so it must be set before either runs.
	 */
	private String update_url;
	private String savePath;
	/**
	 * Holds whichever dialog was built last: the update prompt from noticeUpdate or the progress
	 * dialog from ShowDownLoadDialog. showUpdate and the progress handler check it to see whether
	 * a download view is on screen.
	 */
	private Dialog download_dialog;
	/**
	 * True only on the first launch after the installed version rises above the stored one,
	 * because onCreate writes the current version back right after comparing.
	 */
	private boolean isFirstRun = false;
	/**
	 * Stays "0.0" when no version was ever stored, as on a fresh install. In that case the
	 * UpdateEvent handler skips the cache and database wipe.
	 */
	String lastVersion = "0.0";
	private View code_layout;
	private View register_layout;
	private View find_psw_layout;
	/**
	 * Shared "logging in" dialog. Each branch of the login chain that stops or leaves this screen
	 * dismisses it.
	 */
	private YYDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 向微信注册
		Global.api = WXAPIFactory.createWXAPI(this, Global.APP_ID_WX, false);
		Global.api.registerApp(Global.APP_ID_WX);
		Global.statusBarHeight = getStatusBarHeight();
		Global.isFloat = false;
		super.onCreate(savedInstanceState);
		int layoutid;
		// The "yy", "yyjz" and "yyjzy" builds use their own layout and checkbox drawables; every
		// other value of json_name gets the default layout.
		if (Global.json_name.equals("yy") || Global.json_name.equals("yyjz")
				|| Global.json_name.equals("yyjzy"))
			layoutid = R.layout.yy_login;
		else
			layoutid = R.layout.cscec_login;
		// isOffline together with isSameUser makes a successful IM login simply finish this
		// screen. isExit stops any automatic login when the screen opens.
		isOffline = getIntent().getBooleanExtra("isOffline", false);
		isExit = getIntent().getBooleanExtra("isExit", false);
		setContentView(layoutid);
		// Any failure while unregistering the IM helper is swallowed, so a helper that was never
		// set up cannot stop the screen from opening.
		try {
			IMHelper.getInstance().unregister();
		} catch (Exception e) {
		}
		// Gives the app's folder on external storage, "<storage root>/Android/data/<package>/".
		// Downloads, unpacked web packages under "html/" and qr.jpg all live there.
		Global.download_path = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/Android/data/"
				+ getPackageName()
				+ "/";
		savePath = Global.download_path + "portal.apk";
		Global.html_path = Global.download_path + "html/";
		Global.cache = getApplicationContext().getCacheDir() + "/";
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Global.screen_w = wm.getDefaultDisplay().getWidth();
		Global.screen_h = wm.getDefaultDisplay().getHeight();
		initView();
		// The button stays disabled until the UpdateEvent handler runs, which is the only place
		// that enables it. This keeps a manual login from racing the version check.
		btn.setEnabled(false);
		try {
			Global.version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			// For example, stored "1.2" against installed "1.3": if AppUtil.isFirstHigh reports
			// the installed version higher, isFirstRun is set, and "1.3" is saved at once.
			lastVersion = SP.readString("version", "0.0");
			if (AppUtil.isFirstHigh(Global.version, lastVersion)) {
				isFirstRun = true;
			}
			SP.writeBase("version", Global.version);
			version.setText("当前版本号:" + Global.version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Restores the WeChat binding. When both an openid and isWxLogin are present, the
		// UpdateEvent handler logs in through WeChat rather than with the password.
		Global.openid = (String) SP.readString("openid");
		isWxLogin = SP.readBoolean("isWxLogin");

		emmAuto = (Boolean) SP.readBoolean("emmauto");// 是否自动登录
		if (emmAuto) {
			if (Global.json_name.equals("yy")
					|| Global.json_name.equals("yyjz")
					|| Global.json_name.equals("yyjzy"))
				auto.setBackgroundResource(R.drawable.yy_checkbox_on);
			else
				auto.setBackgroundResource(R.drawable.checkbox_on);
		} else
			auto.setBackgroundResource(R.drawable.checkbox_off);

		progressDlg = new YYDialog(this, null);
		// Saved credentials from the last successful login. Only the user name is shown here;
		// onResume fills in the password, and only when auto-login is on.
		emmUser = (String) SP.readString("editname");
		emmPwd = (String) SP.readString("emmpwd");
		// 默认显示
		txtUser.setText(emmUser);
		initUrlHead();
		// Starts the version check. What happens next is decided in the UpdateEvent handler below.
		Util.checkVsion(this, 3);
	}

	/**
	 * ip和端口
	 */
	public void initUrlHead() {
		if (TextUtils.isEmpty(SP.readString("host"))
				|| TextUtils.isEmpty(SP.readString("port")))
			Global.url_head = (Global.default_ip.startsWith("http") ? ""
					: "http://")
					+ Global.default_ip + ":" + Global.default_port;
		else if (SP.readString("host").startsWith("http"))
			Global.url_head = SP.readString("host") + ":"
					+ SP.readString("port");
		else
			Global.url_head = "http://"
					+ SP.readString("host")
					+ ":"
					+ SP.readString("port");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.onLineLogin = false;
		Global.onLineIM = false;
		if (emmAuto)
			txtPwd.setText(emmPwd);
		else
			txtPwd.setText("");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdateEvent event) {
		if (this == event.getContext()) {
			if (event.isNeed_update()) {
				update_url = event.getUrl();
				showUpdate(event.getVersion(), event.getAnd_version_desc(),
						event.isMustUpdate());
			} else if (event.getFlag() == 3) {
				if (isFirstRun) {
					// Runs only after an upgrade from a known version older than
					// Global.clearWeb_v. The browser cache is cleared on a separate thread, while
					// the local database is wiped at once.
					if (!lastVersion.equals("0.0")
							&& AppUtil.isFirstHigh(Global.clearWeb_v, lastVersion)) {
						// 清除缓存
						new Thread(new Runnable() {
							@Override
							public void run() {
								QbSdk.clearAllWebViewCache(UAPLoad.this, true);
							}
						}).start();

						// clear db
						GreenDaoManager.getInstance().deleSQL();
					}
					// After an upgrade across Global.changeIpPort_v, the saved server is dropped
					// and url_head goes back to the default, the same way initUrlHead builds it.
					if (AppUtil.isFirstHigh(Global.changeIpPort_v, lastVersion)) {// 修改ip配置
						SP.clear("host");
						SP.clear("port");
						Global.url_head = (Global.default_ip.startsWith("http") ? ""
								: "http://")
								+ Global.default_ip
								+ ":"
								+ Global.default_port;
					}
				}
				// WeChat auto-login needs the saved flag, a stored openid and WeChat installed.
				// Password auto-login needs the checkbox on and a non-empty password field.
				if (!isExit) {
					if (isWxLogin && !TextUtils.isEmpty(Global.openid)
							&& Global.api.isWXAppInstalled()) {// 已绑定微信,自动登录
						wxLogin(null, Global.openid);
					} else if (emmAuto
							&& !TextUtils.isEmpty(txtPwd.getText().toString()))
						startToLoad();
				}
			}
		}
		btn.setEnabled(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StartActivityEvent event) {
		progressDlg.dismiss();
		Intent intent = event.getIntent();
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdateProgressEvent event) {
		if (download_dialog != null && download_dialog.isShowing()) {
			int progress = event.getProgress();
			if (progress == -1) {
				download_dialog.dismiss();
				Util.notice(this, "下载异常");
			} else {
				pb.setProgress(event.getProgress());
				pb_tv.setText(progress + "%");
				if (100 == progress)
					download_dialog.dismiss();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoginEvent event) {
		LoginMaListener loginMaListener = event.getLoginMaListener();
		if (!Global.onLineLogin) // 如果没登录,则同时进行登录
			loginMa(true, loginMaListener);
		else if (!Global.onLineIM) // 如果已经登录,直接登录IM
			setIm(true);
	}

	/**
	 * 显示版本更新提示或下载进度
	 */
	public void showUpdate(String version, String and_version_desc,
			boolean isMustUpdate) {
		// If a download is running or its dialog is already up, the progress view is shown again
		// and no second download starts. Otherwise the user is asked whether to update.
		if (Global.isUpdating
				|| (download_dialog != null && download_dialog.isShowing())) {
			if (download_dialog == null) {
				ShowDownLoadDialog(false, isMustUpdate);
			} else {
				download_dialog.show();
			}
		} else {
			noticeUpdate(update_url, version, and_version_desc, isMustUpdate);
		}
	}

	/**
	 * 显示是否更新的通知
	 */
	public void noticeUpdate(final String url, final String version,
			String and_version_desc, final boolean isMustUpdate) {
		View window = LayoutInflater.from(this).inflate(
				R.layout.notice_update, null);
		TextView version_desc = (TextView) window
				.findViewById(R.id.version_desc);
		version_desc.setText(and_version_desc);
		TextView version_tv = (TextView) window.findViewById(R.id.version_tv);
		version_tv.setText(version + "版本");
		ImageView close = (ImageView) window.findViewById(R.id.close);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView sure = (TextView) window.findViewById(R.id.sure);
		download_dialog = new YYDialog(this, window, Util.dip2px(265), -2,
				false);
		download_dialog.show();
		if (isMustUpdate) {
			close.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
				if (!isExit && emmAuto
						&& !TextUtils.isEmpty(txtPwd.getText().toString()))
					startToLoad();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
				if (!isExit && emmAuto
						&& !TextUtils.isEmpty(txtPwd.getText().toString()))
					startToLoad();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
				if (UAPLoad.this instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) UAPLoad.this;
					// Storage permission must be granted first. The UpdatingEvent is then posted
					// after 10 ms, which opens the progress dialog and starts the download.
					activity.requestPermission(new GrantedListener(27) {
						@Override
						public void granted() {
							EventUtil.delayPost(new UpdatingEvent(UAPLoad.this,
									isMustUpdate), 10);
						}
					}, new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE, });
				}

			}
		});
	}

	/**
	 * 更新开始
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdatingEvent event) {
		// Only the activity that asked for the update reacts to this event.
		if (this != event.getContext())
			return;
		ShowDownLoadDialog(true, event.isMustUpdate());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void ShowDownLoadDialog(boolean isNeedDownload, boolean isMustUpdate) {
		View window = LayoutInflater.from(this).inflate(
				R.layout.update_download, null);
		ImageView close = (ImageView) window.findViewById(R.id.close);
		pb = (ProgressBar) window.findViewById(R.id.pb);
		pb_tv = (TextView) window.findViewById(R.id.pb_tv);
		File f = new File(Global.download_path);
		if (!f.exists())
			f.mkdirs();
		if (isNeedDownload)
			new DownloadUtil(update_url, "portal.apk", this).start();
		// INVISIBLE, unlike GONE in the prompt, hides the close button but keeps its space in the
		// layout.
		if (isMustUpdate) {
			close.setVisibility(View.INVISIBLE);
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download_dialog.dismiss();
				// Closing only hides the dialog and clears the updating flag. Nothing here stops a
				// DownloadUtil that is already running.
				Global.isUpdating = false;
			}
		});
		download_dialog = new YYDialog(this, window, -2, -2, false);
		download_dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GoHomeEvent event) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 修改密码
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ModifyPasswordEvent event) {
		noticeModifyPasswordDialog();
	}

	private void initView() {
		txtUser = (EditText) findViewById(R.id.txtUser);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		set_layout = (LinearLayout) findViewById(R.id.set_layout);
		btn = (Button) findViewById(R.id.btnLogin);
		code_icon = (ImageView) findViewById(R.id.code_icon);
		mobile_icon = (ImageView) findViewById(R.id.mobile_icon);
		wechat_icon = (ImageView) findViewById(R.id.wechat_icon);
		auto_layout = (LinearLayout) findViewById(R.id.auto_layout);
		auto = (ImageView) findViewById(R.id.auto);
		version = (TextView) findViewById(R.id.version);
		find_psw_layout = findViewById(R.id.find_psw_layout);

		ImageView logo = (ImageView) findViewById(R.id.logo);
		ViewGroup.LayoutParams logo_params = logo.getLayoutParams();
		// The logo size comes from Global in dp and is turned into pixels, so it looks the same on
		// every screen density.
		logo_params.width = Util.dip2px(Global.login_logo_w);
		logo_params.height = Util.dip2px(Global.login_logo_h);
		logo.setLayoutParams(logo_params);

		if (!Global.isShowVersion)
			findViewById(R.id.logo_layout).setVisibility(View.GONE);

		if (Global.json_name.equals("yy") || Global.json_name.equals("yyjz")
				|| Global.json_name.equals("yyjzy")) {
			// These two views exist only in the "yy" layouts. In other builds they stay null, and
			// onClick's equals checks never match them.
			code_layout = findViewById(R.id.code_layout);
			register_layout = findViewById(R.id.register_layout);
		}

		setListener();
	}

	private void setListener() {
		code_icon.setOnClickListener(this);
		mobile_icon.setOnClickListener(this);
		wechat_icon.setOnClickListener(this);
		set_layout.setOnClickListener(this);
		btn.setOnClickListener(this);
		auto_layout.setOnClickListener(this);
		find_psw_layout.setOnClickListener(this);
		if (Global.json_name.equals("yy") || Global.json_name.equals("yyjz")
				|| Global.json_name.equals("yyjzy")) {
			code_layout.setOnClickListener(this);
			register_layout.setOnClickListener(this);
		}
	}

	/**
	 * 开始登录
	 */
	private void startToLoad() {
		progressDlg.setContent("登录中...");
		progressDlg.show();
		loginMa(false, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog is not left attached to a destroyed window.
		if (progressDlg != null)
			progressDlg.dismiss();
	}

	/**
	 * Asks the server for chat settings with an empty JSON object as "params". On flag "0" it sets
	 * the app key as "etpkey#appkey", sets up IMHelper and logs in. Every failure path calls
	 * getAppsOther, so the user still reaches home without chat.
	 */
	private void setIm(final boolean isBackground) {
		String url = Global.url_head + "/icop-ma-web/IM/getImInfo";
		RequestParams parmars = new RequestParams(url);
		JSONObject jsonParms = new JSONObject();
		parmars.addBodyParameter("params", jsonParms.toString());

		XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(
				new StringListener() {

					@Override
					public void success(String result) {
						try {
							JSONObject responseStr = new JSONObject(result);
							String desc = responseStr.optString("desc");

							String flag = responseStr.optString("flag");
							if (flag.equals("0")) {
								JSONObject object = new JSONObject(
										responseStr.optString("data"));
								String imserver = object.optString("imserver");
								String appkey = object.optString("appkey");
								String etpkey = object.optString("etpkey");
								SP.writeBase("imserver", imserver);
								EMChat.getInstance().setAppkey(
										etpkey + "#" + appkey);
								IMHelper.getInstance().init(Global.application);
								loginIm(isBackground);

							} else {
								progressDlg.dismiss();
								Toast.makeText(UAPLoad.this, desc,
										Toast.LENGTH_SHORT).show();
								getAppsOther();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							getAppsOther();
						}
					}

					@Override
					public void fail(String msg) {
						getAppsOther();
					}
				}));
	}

	private void loginIm(final boolean isBackground) {
		// Logs in with the "emmusercode" value written by loginSuccess, so this must run after it,
		// and with the shared Global.imPw password.
		String emmUser = SP.readString("emmusercode");
		Global.im_username = emmUser;
		EMChatManager.getInstance().login(emmUser, Global.imPw, new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.i("login", "easemob onSuccess");
						EMChatManager.getInstance().loadAllConversations();
						EMGroupManager.getInstance().loadAllGroups();

						// Background logins only mark IM as online. Foreground logins either
						// finish this screen, when returning to a session of the same user and
						// server, or go on to load the app list.
						if (!isBackground) {
							if (isOffline && isSameUser) {
								finish();
							} else {
								getAppsOther();
							}
						}
						Global.onLineIM = true;
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// A chat login error does not stop the user; the flow continues to the app
						// list.
						getAppsOther();
					}
				});
	}

	boolean isOffline;
	boolean isExit;
	/**
	 * Set by loginMa when the user and url_head match the last successful login; loginIm reads it.
	 */
	private boolean isSameUser;
	private String emmUser;
	private String emmPwd;
	YYDialog modifyPasswordDialog;

	/**
	 * Asks the user to change their password. Only the confirm button opens
	 * ModifyPasswordActivity; cancel just closes the dialog.
	 */
	public void noticeModifyPasswordDialog() {
		View window = LayoutInflater.from(this).inflate(
				R.layout.notice_download_dialog, null);
		modifyPasswordDialog = new YYDialog(this, window, Util.dip2px(300), -2,
				false);
		modifyPasswordDialog.show();
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView sure = (TextView) window.findViewById(R.id.sure);
		TextView notice = (TextView) window.findViewById(R.id.notice);
		notice.setText("只有修改密码才能登陆!是否修改?");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPasswordDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPasswordDialog.dismiss();
				Intent intent = new Intent(UAPLoad.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 登录业务系统
	 */
	private void loginMa(final boolean isBackground,
			final LoginMaListener loginMaListener) {
		// The password is sent as Base64 of Global.COMMON_PSW_STR plus the password, using the
		// platform charset. For a prefix "P" and password "abc" the field would be "UGFiYw==".
		String url = Global.url_head + "/icop-ma-web/login/loginEncode";
		RequestParams parmars = new RequestParams(url);
		JSONObject json = new JSONObject();
		try {
			json.put("username", emmUser);
			json.put(
					"password",
					new String(Base64.encodeBase64((Global.COMMON_PSW_STR + emmPwd)
							.getBytes())));
			json.put("flag", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 判断两个用户是否为同一个用户
		if (emmUser.equals(Global.lastUser)
				&& Global.lastUrl_head.equals(Global.url_head)) {
			isSameUser = true;
		}
		parmars.addBodyParameter("params", json.toString());
		XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(
				new StringListener() {
					@Override
					public void success(String result) {
						// doLoginMa runs first on every reply, shows the error or continues the
						// chain. The rest of this method only records state and tells the
						// listener.
						doLoginMa(result, isBackground);
						boolean isLoginOk = false;
						try {
							isLoginOk = new JSONObject(result).optString("flag").equals("0");
						} catch (JSONException e) {
						}
						if (!isLoginOk) {
							if (loginMaListener != null)
								loginMaListener.fail();
							return;
						}
						Global.lastUrl_head = Global.url_head;
						Global.lastUser = emmUser;
						// 存储用户信息结果
						SP.writeObject("MA_DATA", result);
						SP.writeObject("USERNAME", emmUser);
						SP.writeObject("PASSWORD", emmPwd);
						Global.auths.clear();
						Global.onLineLogin = true;
						Global.memeryApps.clear();
						if (loginMaListener != null)
							loginMaListener.success();
						SP.writeBase("isWxLogin", false);
					}

					@Override
					public void fail(String msg) {
						progressDlg.dismiss();
						Util.notice(UAPLoad.this, "登录失败,请稍后再试");
						if (loginMaListener != null)
							loginMaListener.fail();
					}

					@Override
					public void noNet() {
						if (loginMaListener != null)
							loginMaListener.fail();
						String result = (String) SP
								.readObject("MA_DATA", "");
						String json_emmUser = (String) SP
								.readObject("USERNAME", "");
						String json_emmPwd = (String) SP
								.readObject("PASSWORD", "");
						if (json_emmUser.equals(emmUser)
								&& json_emmPwd.equals(emmPwd)) {
							doLoginMa(result, isBackground);
							Global.onLineLogin = false;
						} else {
							Util.notice(UAPLoad.this, "用户名密码不匹配");
						}
						progressDlg.dismiss();
					}
				}));

	}

	/**
	 * 请求appsOther接口
	 */
	public void getAppsOther() {

		String url = Global.url_head + "/icop-ma-web/app/appsOther";
		RequestParams parmars = new RequestParams(url);

		XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(
				new StringListener() {

					@Override
					public void success(String result) {
						// 更新配置
						try {
							JSONObject object = new JSONObject(result);
							JSONObject mJson = object.getJSONObject("data");
							String AppListJsonStr = mJson.getString("apps");

							GreenDaoManager.getInstance().getNewSession()
									.getAppCacheDao().deleteAll();
							// 保存apps数据
							GreenDaoUtil.saveAppCachesDb(AppListJsonStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dealOtherApps(result);
						// 缓存app数据导本地,防止离线失败
						SP.writeBase("OTHERAPP", result);
					}

					@Override
					public void fail(String msg) {
						EventUtil.delayPost(new GoHomeEvent(), 0);
					}

					@Override
					public void noNet() {
						String result = SP.readString("OTHERAPP");
						dealOtherApps(result);
					}
				}));
	}

	/**
	 * data.code "1" means the list is valid. Every app goes into Global.memeryApps keyed by
	 * applicationId. Category "3" apps are offline web packages and are queued when their saved
	 * version differs or their folder under html_path is missing. Any parse error goes home.
	 */
	private void dealOtherApps(final String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONObject mJson = object.getJSONObject("data");
			String code = mJson.getString("code");
			if (code.equals("1")) {

				Global.otherApps.clear();
				String array = mJson.getString("apps");
				Gson gson = new Gson();
				Global.otherApps = gson.fromJson(array,
						new TypeToken<List<App>>() {
						}.getType());
				final List<App> offlineResources = new ArrayList<>();
				for (App app : Global.otherApps) {
					Global.memeryApps.put(app.getApplicationId(), app);
					String access_type = app.getAccess_type();
					String app_projectname = app.getApp_projectname();
					String webversion = app.getWebversion();
					String app_cate = app.getApp_cate();
					if (app_cate.equals("3")) {

						// For example, app_projectname "crm" with webversion "2", while SP holds
						// "1" under "crm", is queued. The same app with "2" stored and an existing
						// html/crm folder is not.
						if (!SP.readString(app_projectname)
								.equals(webversion)
								|| !new File(Global.html_path
										+ app.getApp_projectname()).exists())
							offlineResources.add(app);

					}

				}
				if (offlineResources.size() > 0) {

					// The download work is left to LoadingActivity, which gets the raw reply and
					// the queued apps. If storage permission is refused, the user goes home with
					// the packages left as they were.
					PermissionUtils.requestPermission(this,
							Permission.Group.STORAGE,
							new XXPermissionCallbcak(this, "未开启读写权限") {
								@Override
								public void success() {
									Intent intent = new Intent(UAPLoad.this,
											LoadingActivity.class);
									intent.putExtra("result", result);
									intent.putExtra("offlineResources",
											(Serializable) offlineResources);
									EventUtil.delayPost(new StartActivityEvent(
											intent), 200);
								}

								@Override
								public void fail() {
									Util.notice(UAPLoad.this, "未开启读写权限");
									EventUtil.delayPost(new GoHomeEvent(), 0);

								}

							});

				} else
					EventUtil.delayPost(new GoHomeEvent(), 0);
			} else {
				String msg = mJson.getString("msg");
				EventUtil.delayPost(new GoHomeEvent(), 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
			EventUtil.delayPost(new GoHomeEvent(), 0);
		}
	}

	/**
	 * Called after each download ends. It returns while any app still shows "0" (in progress), so
	 * only the last one to finish hides the wait view and goes home. Failures marked "-1" count as
	 * finished.
	 */
	private void startMain() {
		boolean isComplete = true;
		for (App temp : Global.otherApps) {
			if (temp.getDownload_result().equals("0"))
				return;
		}
		if (isComplete) {
			EventBus.getDefault().post(new WaitEvent(this, false));
			EventUtil.delayPost(new GoHomeEvent(), 0);
		}
	}

	private void download(final App app) {
		// The file name is the part after the last "/", so ".../pkg/crm.zip" gives "crm.zip".
		String offline_url = app.getOffline_url();
		int position = offline_url.lastIndexOf("/") + 1;
		final String fileName = offline_url.substring(position);
		// Marked "0" before the request starts, so startMain waits for this app.
		app.setDownload_result("0");
		XutilsTool.downloadUpload(UAPLoad.this, offline_url, null, fileName,
				new FileListener() {

					@Override
					public void success(final File file) {
						ZipUtil.upZipFile(file.getAbsolutePath(), Global.html_path
								+ app.getApp_projectname() + "/",
								new UnZipListerner() {
									@Override
									public void success() {
										app.setDownload_result("1");
										new File(file.getAbsolutePath()).delete();
										// Saving webversion under the project name means
										// dealOtherApps will not queue this package again.
										SP.writeBase(app.getApp_projectname(), app.getWebversion());
										startMain();
									}

									@Override
									public void fail() {
										app.setDownload_result("-1");
										startMain();
									}
								});
					}

					@Override
					public void fail(String msg) {
						app.setDownload_result("-1");
						startMain();
					}
				});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Matched by the view itself, in the order below. code_layout and register_layout are null
		// outside the "yy" builds.
		if (v.equals(code_icon)) {
			Toast.makeText(UAPLoad.this, "马上就开通啦！", Toast.LENGTH_SHORT).show();
		} else if (v.equals(wechat_icon)) {
			if (Global.api.isWXAppInstalled()) {
				// Without a stored openid, WeChat is asked for user-info authorisation. A stored
				// openid goes straight to the server login.
				if (TextUtils.isEmpty(Global.openid)) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					Global.api.sendReq(req);
				} else {
					wxLogin(null, Global.openid);
				}

			} else
				Util.notice(UAPLoad.this, "未安装微信");
		} else if (v.equals(auto_layout)) {
			// Only the memory flag and the drawable change here. loginSuccess records the choice
			// on the next successful login.
			emmAuto = !emmAuto;
			if (emmAuto) {
				if (Global.json_name.equals("yy")
						|| Global.json_name.equals("yyjz")
						|| Global.json_name.equals("yyjzy"))
					auto.setBackgroundResource(R.drawable.yy_checkbox_on);
				else
					auto.setBackgroundResource(R.drawable.checkbox_on);
			} else
				auto.setBackgroundResource(R.drawable.checkbox_off);
		} else if (v.equals(set_layout)) {
			Intent intent = new Intent(UAPLoad.this, MAConfigActivity.class);
			intent.putExtra("noLogin", true);
			startActivity(intent);
		} else if (v.equals(btn)) {
			// The typed values replace the saved ones, so loginMa and loginSuccess use and store
			// what the user entered.
			emmUser = txtUser.getText().toString();
			emmPwd = txtPwd.getText().toString();
			if (TextUtils.isEmpty(emmUser) || TextUtils.isEmpty(emmPwd)) {
				Util.notice(UAPLoad.this, "抱歉，用户名或密码不能为空");
			} else {
				startToLoad();
			}
		} else if (v.equals(find_psw_layout)) {
			Intent intent = new Intent(UAPLoad.this, EnterPhoneActivity.class);
			startActivity(intent);
		} else if (v.equals(code_layout)) {// 扫码登录
			Intent intent = new Intent(UAPLoad.this, CodeLogin.class);
			startActivity(intent);
		} else if (v.equals(register_layout)) {// 注册
			// The "yyjzy" build has its own registration screen; the other "yy" builds share
			// UserRegisterActivity.
			Intent intent = new Intent(UAPLoad.this, Global.json_name.equals("yyjzy")
					? RegisterActivity.class : UserRegisterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 业务系统登录结果处理
	 */
	private void doLoginMa(String result, boolean isBackground) {
		JSONObject responseStr = null;
		try {
			responseStr = new JSONObject(result);
			try {
				String code = responseStr.getString("code");
				if (code.equals("401")) {// 跳转到修改密码页面
					progressDlg.dismiss();
					final String mobile = responseStr.getString("mobile");// 手机号
					// With no phone number on file, the password cannot be reset here, so the user
					// is told to contact an administrator.
					if (TextUtils.isEmpty(mobile)) {
						Util.notice(UAPLoad.this, "未关联手机号，无法修改，请联系管理员！");
						return;
					}
					final String usercode = responseStr.getString("usercode");
					// After a 50 ms delay a warning is shown whose button opens
					// FindPasswordActivity with the phone, a title and the user code.
					Util.delayUI(UAPLoad.this, 50, new UIImplements() {
						@Override
						public void deal() {
							new YYWarn(UAPLoad.this, "请修改默认密码!", "好的",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													UAPLoad.this,
													FindPasswordActivity.class);
											intent.putExtra("phone", mobile);
											intent.putExtra("title", "修改密码");
											intent.putExtra("userCode", usercode);
											startActivity(intent);
										}
									}).show();
						}
					});
					return;
				}
			} catch (Exception e) {
			}

			String desc = responseStr.optString("desc");
			if (responseStr.optString("flag").equals("0")) {
				loginSuccess(result);
			} else {
				progressDlg.dismiss();
				Util.notice(UAPLoad.this, desc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressDlg.dismiss();
			Util.notice(UAPLoad.this, "登录失败，请稍后重试");
		}

	}

	public void loginSuccess(String result) {
		// Copies the reply's "data" object into Global and SP, sets up per-user preferences, then
		// uses loginStatus to decide whether to go on to the IM step.
		try {
			JSONObject responseStr = new JSONObject(result);
			JSONObject data_json = responseStr.getJSONObject("data");
			Global.clod_url = data_json.optString("ybycloud");
			Global.selfHelp_url = data_json.optString("selfHelp_url");
			Global.PsninfoUrl = data_json.optString("psninfo");
			Global.taskcenter = data_json.optString("taskcenter");
			Global.cscecoa = data_json.optString("cscecoa");
			Global.cscecmail = data_json.optString("cscecmail");
			Global.dudu = data_json.optString("dudu");
			Global.token = data_json.optString("token");
			Global.userbind = data_json.optString("userbind");
			Global.org_name = data_json.optString("org_name");
			Global.org_id = data_json.optString("org_id");					
			Global.openid = data_json.optString("openid");
			try{
				// If msgNodes is missing, getNodes gets null and throws. The catch ends only this
				// step, and Global.nodes gets no new entries.
				JSONArray array = data_json.optJSONArray("msgNodes");
				getNodes(array);
			}catch (Exception e){
			}

			Global.dept_name = data_json.optString("dept_name");

			Global.onlyOne = data_json.optString("onlyOne", "0");


			String userid = data_json.optString("userid");
			String name = data_json.optString("name");
			String photourl = data_json.optString("photourl");
			String userid2 = data_json.optString("userid");
			String ext = data_json.optString("ext");

			// 更新设置信息
			SP.edit.putBoolean("emmauto", emmAuto);

			// 添加ext中的参数添到ＩＣＯＰ－ＣＯＮＴＥＸＴ
			try {
				Global.icop_context = data_json.optJSONObject("ext")
						.optJSONObject("icop_context");
				if (Global.icop_context != null) {
					Iterator<String> iterator = Global.icop_context.keys();
					Global.icops = new ArrayList<>();
					while (iterator.hasNext()) {
						String key = iterator.next();
						try {
							String value = URLEncoder.encode(
									Global.icop_context.getString(key), "UTF-8");
							Global.icops.add(key + "=" + value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Global.icops.add("icop_context="
							+ Global.icop_context.toString());
				}
				JSONObject data_j = data_json.optJSONObject("ext")
						.optJSONObject("data");
				JSONObject authority = data_j.optJSONObject("authority");
				Global.companyToken = authority.optString("token");
				Global.authority = data_j.optString("authentication");

				JSONObject company = data_j.optJSONObject("company");
				Global.companyId = company.optString("id");
				String companyShName = company.optString("companyShName");
				// An empty short company name falls back to the full company name.
				if (TextUtils.isEmpty(companyShName))
					companyShName = company.optString("companyName");
				Global.companyName = companyShName;
				Global.companyCode = company.optString("companyCode");
				Global.companyType = company.optString("companyType");
			} catch (Exception e) {
			}
			Global.icopurl = data_json.optString("icopurl");
			// With no icopurl in the reply, the business server address is used.
			if (TextUtils.isEmpty(Global.icopurl))
				Global.icopurl = Global.url_head;

			SP.writeBase("name", name);
			SP.writeBase("photourl", photourl);
			// 登录成功之后保存emmusercode
			SP.writeBase("emmusercode",
					data_json.optString("usercode"));

			// 记录业务系统用户信息
			SP.writeBase("editname", emmUser);
			SP.writeBase("emmpwd", emmPwd);
			SP.writeBase("userid", userid2);

			SP.writeBase("ext", ext);

			Global.sso_url = Global.url_head
					+ "/icop-ma-web/ssoLogin/validate"; // 设置sso统一认证地址
			Global.sso_ext = ext;
			Global.sso_code = data_json.optString("usercode");
			Global.sso_userid = userid2;

			String appstore = data_json.optString("appstore", Global.appstore);
			// Adds "/<appid>" unless it is already there. Store "s" with appid "7" gives "s/7",
			// and "s/7" stays as it is.
			if (!TextUtils.isEmpty(appstore)
					&& !appstore.endsWith("/" + Global.appid))
				Global.appstore = appstore + "/" + Global.appid;

			File file = new File(Global.download_path + "qr.jpg");
			file.delete();

			// 根据userId生成配置文件SharedPreferences
			SP.user_sp = getSharedPreferences(
					"UAPHomeConfigure" + userid, Context.MODE_PRIVATE);
			SP.user_edit = SP.user_sp.edit();
			// 以下进行验证
			boolean isHasStatus = data_json.has("loginStatus");
			// No loginStatus means go on to the IM step. "0" stops with a notice, "1" goes on, "2"
			// asks for a password change, and "3" shows a notice and still goes on. Any other
			// value takes no branch and leaves the progress dialog up.
			if (isHasStatus) {
				String loginStatus = data_json.optString("loginStatus");
				if (loginStatus.equals("0")) {// 验证失败
					progressDlg.dismiss();
					Util.notice(UAPLoad.this, "验证失败");
				} else if (loginStatus.equals("1")) {// 进行im登录
					setIm(false);
				} else if (loginStatus.equals("2")) {// 修改密码
					progressDlg.dismiss();
					EventUtil.delayPost(new ModifyPasswordEvent(), 10);
				} else if (loginStatus.equals("3")) {
					Util.notice(UAPLoad.this, "验证失败");
					setIm(false);
				}
			} else {
				setIm(false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getNodes(JSONArray array) {
		// Each element becomes a MessageNode, with missing fields read as empty strings. A
		// non-object element gives null and throws, and the caller's catch stops the loop.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Global.nodes.add(new MessageNode(obj.optString("appid"), obj.optString("appname"),
					obj.optString("icon_url"), obj.optString("url")));
		}
	}

	/**
	 * Restored in onCreate. A successful WeChat login sets it true and a password login sets it
	 * false, which decides the next auto-login path.
	 */
	boolean isWxLogin = false;

	private int getStatusBarHeight() {

		int result = 0;
		// Reads the system's own status bar dimension and returns 0 when the resource does not
		// exist.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);

		}
		return result;

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WxLoginEvent event) {
		wxLogin(event.getCode(), event.getOpenid());
	}

	/**
	 * 微信登录
	 * 
	 * @param code
	 * @param openid
	 */
	public void wxLogin(String code, String openid) {
		// Unlike loginMa, the code and/or openid go as a raw JSON body, and empty values are left
		// out. Errcode "0" continues; "10020" means the WeChat account is not bound and opens
		// BindWxActivity with the openid; any other errcode returns with the progress dialog still
		// showing.
		String url = Global.url_head + "/icop-ma-web/wechat/login";
		RequestParams parmars = new RequestParams(url);
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(code))
				json.put("code", code);
			if (!TextUtils.isEmpty(openid))
				json.put("openid", openid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		progressDlg.setContent("登录中...");
		progressDlg.show();
		parmars.setAsJsonContent(true);
		parmars.setBodyContent(json.toString());

		XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(
				new StringListener() {

					@Override
					public void success(String result) {
						boolean isLoginOk = false;
						try {
							JSONObject json = new JSONObject(result);
							isLoginOk = json.optString("flag").equals("0");
							String errcode = json.optString("errcode", "0");
							if (errcode.equals("0")) {// 登陆成功
							} else if (errcode.equals("10020")) {// 没绑定
								JSONObject data = json.getJSONObject("data");
								String openid = data.getString("openid");
								Intent intent = new Intent(UAPLoad.this,
										BindWxActivity.class);
								intent.putExtra("openid", openid);
								startActivity(intent);
								return;
							} else {
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// From here on it works like the password login: doLoginMa handles the UI,
						// and the cache and online state are written only when the flag is "0".
						// The cached USERNAME and PASSWORD come from the emmUser and emmPwd
						// fields, not from WeChat.
						doLoginMa(result, false);
						if (!isLoginOk)
							return;
						Global.lastUrl_head = Global.url_head;
						Global.lastUser = emmUser;
						// 存储用户信息结果
						SP.writeObject("MA_DATA", result);
						SP.writeObject("USERNAME", emmUser);
						SP.writeObject("PASSWORD", emmPwd);
						Global.auths.clear();
						Global.onLineLogin = true;
						Global.memeryApps.clear();
						// Marks WeChat as the login path, so the next launch logs in again with
						// the stored openid.
						SP.writeBase("isWxLogin", true);
					}

					// A failed request leaves the screen as it is, with the progress dialog still
					// showing.
					@Override
					public void fail(String msg) {

					}
				}));
	}
}
