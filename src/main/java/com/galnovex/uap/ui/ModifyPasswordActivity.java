/*
 * Screen for changing the signed-in user's password. Each eye icon switches its field between two
 * input types. Commit validates the three fields, then sends the old and new passwords to the
 * server. Each password is prefixed with a shared string and Base64-encoded inside a JSON "params"
 * body. On success the session is torn down and the login screen is opened. A wait indicator is
 * toggled through EventBus around the request.
 */
package com.galnovex.uap.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galnovex.activity.BaseActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.LoginUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	ImageView back;
	TextView commit;

	EditText old_psw;
	EditText new_psw;
	EditText sure_psw;

	ImageView notice_old;
	ImageView notice_new;
	ImageView notice_sure;

	String code;
	String modify_url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);

		modify_url = Global.url_head + "/icop-ma-web/user/updatePSW";
		// The user code sent with the request is read once at creation and is empty if no such
		// preference is stored.
		code = SP.sp.getString("emmusercode", "");

		initView();
		setListener();// 设置监听
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		commit = (TextView) findViewById(R.id.commit);

		old_psw = (EditText) findViewById(R.id.old_psw);
		new_psw = (EditText) findViewById(R.id.new_psw);
		sure_psw = (EditText) findViewById(R.id.sure_psw);

		notice_old = (ImageView) findViewById(R.id.notice_old);
		notice_new = (ImageView) findViewById(R.id.notice_new);
		notice_sure = (ImageView) findViewById(R.id.notice_sure);
	}

	private void setListener() {
		back.setOnClickListener(this);
		commit.setOnClickListener(this);

		notice_old.setOnClickListener(this);
		notice_new.setOnClickListener(this);
		notice_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(notice_old)) {
			setShowHide(old_psw, notice_old);
		} else if (v.equals(notice_new)) {
			setShowHide(new_psw, notice_new);
		} else if (v.equals(notice_sure)) {
			setShowHide(sure_psw, notice_sure);
		} else if (v.equals(commit)) {
			if (isVerificated()) {
				commitModify();
			}
		}
	}

	/**
	 * 功能：验证信息的合法性.
	 * 
	 * 
	 */
	private boolean isVerificated() {
		boolean verified = false;

		String old_p = old_psw.getText().toString();
		String new_p = new_psw.getText().toString();
		String sure_p = sure_psw.getText().toString();

		// Checks run in order, and only the first failure is shown. The confirmation must be
		// non-empty and exactly equal to the new password.
		if (TextUtils.isEmpty(old_p)) {
			Util.notice(ModifyPasswordActivity.this, "旧密码不能为空");
		} else if (TextUtils.isEmpty(new_p)) {
			Util.notice(ModifyPasswordActivity.this, "新密码不能为空");
		} else {
			if (!TextUtils.isEmpty(sure_p) && sure_p.equals(new_p)) {
				verified = true;
			} else {
				Util.notice(ModifyPasswordActivity.this, "两次密码不一致");
			}
		}
		return verified;
	}

	/**
	 * 功能：提交信息.
	 * 
	 * 
	 */
	private void commitModify() {

		RequestParams parmars = new RequestParams(modify_url);
		JSONObject json = new JSONObject();

		byte[] oldPsw = Base64.encodeBase64((Global.COMMON_PSW_STR + old_psw.getText().toString()).getBytes());
		byte[] newPsw = Base64.encodeBase64((Global.COMMON_PSW_STR + new_psw.getText().toString()).getBytes());

		String oldPSW = new String(oldPsw);
		String newPSW = new String(newPsw);

		// Shows the wait indicator. Every exit below, whether success, fail or JSON error, posts
		// false to hide it.
		EventBus.getDefault().post(new WaitEvent(ModifyPasswordActivity.this, true));

		try {
			json.put("code", code);
			json.put("oldPSW", oldPSW);
			json.put("newPSW", newPSW);
			parmars.addBodyParameter("params", json.toString());
			XutilsTool.request(org.xutils.http.HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {

				@Override
				public void success(String result) {
					EventBus.getDefault().post(new WaitEvent(ModifyPasswordActivity.this, false));
					try {
						JSONObject obj = new JSONObject(result);
						// Only flag "0" counts as success; any other flag shows the server's desc
						// text.
						if (obj.getString("flag").equals("0")) {
							Util.notice(ModifyPasswordActivity.this, "密码修改成功");

							SharedPreferences.Editor edit = SP.sp.edit();
							// Turns off automatic login so the next launch asks for the new
							// password.
							edit.putBoolean("emmauto", false);
							edit.commit();
							
							// Each teardown step has its own try, so a failure in one still lets
							// the following steps and the login redirect run.
							try {
								IMHelper.getInstance().reset();
							} catch (Exception e) {
							}
							try {
								EMChatManager.getInstance().logout(true);
							} catch (Exception e) {
							}
							try {
								LoginUtil.logoutMa(ModifyPasswordActivity.this);
							} catch (Exception e) {
							}
							
							Util.goLogin(ModifyPasswordActivity.this);
						} else {
							Util.notice(ModifyPasswordActivity.this, obj.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void fail(String msg) {
					EventBus.getDefault().post(new WaitEvent(ModifyPasswordActivity.this, false));
				}
			}));
		} catch (JSONException e) {
			e.printStackTrace();
			EventBus.getDefault().post(new WaitEvent(ModifyPasswordActivity.this, false));
		}
	}

	/**
	 * 功能：设置密码显示隐藏切换功能.
	 * 
	 * @param editText
	 * @param imageView
	 * 
	 */
	private void setShowHide(EditText editText, ImageView imageView) {
		int type = editText.getInputType();
		// Input type 144 switches to 129 with the show_pwd icon. Any other type, including the
		// field's initial one, switches to 144 with hide_pwd.
		if (144 == type) {
			editText.setInputType(129);
			imageView.setImageResource(R.drawable.show_pwd);
		} else {
			editText.setInputType(144);
			imageView.setImageResource(R.drawable.hide_pwd);
		}

	}

}
