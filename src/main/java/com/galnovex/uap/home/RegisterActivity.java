/*
 * Runs the first step of mobile sign-up: the user enters a phone number, answers an image captcha
 * to request an SMS code, then submits the phone and SMS code for server verification. Tapping the
 * countdown label calls sendCode; when the reply's "flag" is "0" it starts a one-second Timer
 * whose tasks decrement time_s and post a CodeEvent, and onMessageEvent updates the label on the
 * main thread and stops the timer when the count runs out. The captcha image is fetched under a
 * random uuid that is also sent with the captcha answer. A successful verification opens
 * RegisterInfoActivity and closes this screen.
 */
package com.galnovex.uap.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.activity.BaseActivity;
import com.galnovex.im.event.CodeEvent;
import com.galnovex.im.event.NoticeDialogEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.CodeUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.SendCodeListener;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	EditText phone_et;
	EditText coed_et;
	TextView time_tv;
	Button btn;

	Timer timer;
	/**
	 * Seconds left in the resend countdown; decremented on the Timer thread and read on the main
	 * thread in onMessageEvent.
	 */
	int time_s;
	private YYDialog progressDlg;
	EditText codes_et;
	ImageView codes_img;
	/**
	 * code and phone are captured from the fields in onClick and read later by register and
	 * sendCode.
	 */
	String code;
	String phone;
	/**
	 * Pairs the captcha image currently shown with the answer sent in sendCode; replaced on every
	 * setCodesImage call.
	 */
	String uuid;
	YYWarn loginWarn;
	View title_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_register);
		initView();
		setListener();
		progressDlg = new YYDialog(this, null);
		// Loads the first captcha here, so uuid is set before any code request can be made.
		setCodesImage();
	}

	private void initView() {
		title_layout = findViewById(me.kareluo.imaging.R.id.title_layout);
		phone_et = (EditText) findViewById(R.id.phone_et);
		coed_et = (EditText) findViewById(R.id.coed_et);
		time_tv = (TextView) findViewById(R.id.time_tv);
		btn = (Button) findViewById(R.id.btnLogin);
		codes_et = (EditText) findViewById(R.id.codes_et);
		codes_img = (ImageView) findViewById(R.id.codes_img);
	}

	private void setListener() {
		title_layout.setOnClickListener(this);
		btn.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		codes_img.setOnClickListener(this);
	}

	private void startToLoad() {
		progressDlg.setContent("验证中...");
		progressDlg.show();
		register();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CodeEvent event) {
		// Only events posted by this activity's own timer are handled; the check compares by
		// identity.
		if (event.getContext() == this) {
			// Trace: the countdown starts at 60, and the tick that brings time_s from 2 to 1 takes
			// the else branch, so the label goes from "2秒后重新获取" straight back to the retry text.
			if (time_s > 1) {
				time_tv.setText(time_s + "秒后重新获取");
			} else {
				time_tv.setEnabled(true);
				time_tv.setText("重新获取验证码");
				// The null check lets this branch run again after the timer has already been
				// cleared without throwing.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}
	}

	private void sendCode() {
		String codes = codes_et.getText().toString().trim();
		// Requires a captcha answer before any request; the phone length was already checked in
		// onClick.
		if (TextUtils.isEmpty(codes)) {
			Util.notice(this, "请输入图片中的验证码");
		} else {
			CodeUtil.sendCode(this, phone, codes, uuid,
					new SendCodeListener() {
						@Override
						public void success(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								// getString throws JSONException if "flag" is missing, which the
								// catch below turns into the generic failure notice.
								if (obj.getString("flag").equals("0")) {
									// Disabling the label prevents further taps from starting a
									// second timer while the countdown runs.
									time_tv.setEnabled(false);
									time_s = 60;
									time_tv.setText(time_s + "秒后重新获取");
									// countdown ticks once per second until the button is re-enabled
									timer = new Timer();
									// The first tick fires after 1000 ms, then every 1000 ms on
									// the Timer's own thread, which is why the UI is updated
									// through EventBus rather than here.
									timer.schedule(new TimerTask() {
										public void run() {
											time_s--;
											EventBus.getDefault().post(
													new CodeEvent(
															RegisterActivity.this));
										}
									}, 1000, 1000);
								} else {
									time_tv.setText("重新获取验证码");
									EventUtil.delayPost(new NoticeDialogEvent(
											RegisterActivity.this, obj
													.optString("desc")), 50);
								}
							} catch (JSONException e) {
								time_tv.setText("重新获取验证码");
								EventUtil.delayPost(new NoticeDialogEvent(
										RegisterActivity.this, "获取验证码失败"), 50);
							}
						}

						@Override
						public void fail() {
							time_tv.setText("重新获取验证码");
							EventUtil.delayPost(new NoticeDialogEvent(
									RegisterActivity.this, "获取验证码失败"), 50);
						}
					});
		}
	}

	private void register() {
		// Global.url_head supplies the server prefix for every request on this screen.
		String url = Global.url_head + "/icop-usercenter-web/usercenter/judgeMobileAndCode";

		RequestParams parmars = new RequestParams(url);

		JSONObject json = new JSONObject();
		try {
			json.put("userMobile", phone);
			json.put("vcode", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parmars.setAsJsonContent(true);
		parmars.setBodyContent(json.toString());

		XutilsTool.request(HttpMethod.POST, parmars, 10000,
				new StringCallBack(new StringListener() {
					@Override
					public void success(String result) {
						progressDlg.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							// A false "success" shows the server's "msg" and leaves the user on
							// this screen to retry.
							boolean success = json.getBoolean("success");
							if (!success) {
								String msg = json.getString("msg");
								Util.notice(RegisterActivity.this, msg);
							} else {
								int usertype = json.getInt("usertype");
								Intent intent = new Intent(
										RegisterActivity.this,
										RegisterInfoActivity.class);
								intent.putExtra("usertype", usertype);
								intent.putExtra("userMobile", phone);
								// Only usertype 1 reads a "data" object with user and company
								// details; other types pass on just usertype and the mobile
								// number.
								if (usertype == 1) {
									JSONObject data = json.getJSONObject("data");

									intent.putExtra("userName",
											data.getString("userName"));
									intent.putExtra("companyName",
											data.getString("companyName"));
									intent.putExtra("companyId",
											data.getString("companyId"));
								}
								startActivity(intent);
								// Finishing here means Back from the next screen does not return
								// to verification.
								finish();

							}

						} catch (JSONException e) {
							// A malformed reply leaves the dialog dismissed and the screen
							// unchanged, with no message to the user.
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String msg) {
						progressDlg.dismiss();
						Util.notice(RegisterActivity.this, "验证失败,请稍后再试");
					}

				}));
	}

	@Override
	public void onClick(View view) {
		if (view.equals(title_layout)) {
			finish();
		} else if (view.equals(time_tv)) {
			phone = phone_et.getText().toString();
			// Only the length is checked, so any 11-character entry is accepted as a phone number.
			if (11 == phone.length()) {
				sendCode();
			} else {
				Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
			}
		} else if (view.equals(btn)) {
			code = coed_et.getText().toString().trim();
			phone = phone_et.getText().toString();
			// An empty code or a wrong-length phone makes the submit tap do nothing, with no
			// message.
			if (!TextUtils.isEmpty(code) && 11 == phone.length()) {
				startToLoad();
			}
		} else if (view.equals(codes_img)) {
			setCodesImage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting events after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void setCodesImage() {
		// A new uuid gives each refresh a distinct image URL, and the same value travels with the
		// captcha answer in sendCode.
		uuid = UUID.randomUUID().toString();
		String codesUrl = Global.url_head
				+ "/icop-saas-message-center/images/getValiImage?ts=" + uuid;
		XutilsTool.setUrlImage(codes_img, codesUrl);
	}
	
}
