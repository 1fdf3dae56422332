/*
 * Collects a company's registration details, checks them locally, and posts them, together with
 * account credentials taken from the launching Intent, to the registration endpoint. In onCreate,
 * xUtils injects the layout and the annotated views and binds the sure button to onClick. isAccess
 * copies every field into the String members and checks them in a fixed order, stopping with a
 * toast at the first failure; only when all pass does startToLoad show the progress dialog and
 * call register. A reply whose "code" is "failure" shows the server message, and any other code
 * closes the screen.
 */
package com.galnovex.uap.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.ui.YYPopuWindow;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.VerificateTool;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.register_company)
public class RegisterCompanyActivity extends BaseActivity {

	YYPopuWindow scaleWindow;
	YYPopuWindow industryWindow;
	private YYDialog progressDlg;
	LayoutInflater inflater;
	@ViewInject(R.id.company_name_et)
	EditText company_name_et;
	/**
	 * Each String member is a copy of its field's text, taken in isAccess and sent by register;
	 * the text is not trimmed, so whitespace-only input passes the empty checks.
	 */
	String company_name;

	@ViewInject(R.id.contact_name_et)
	EditText contact_name_et;
	String contact_name;

	@ViewInject(R.id.contact_phone_et)
	EditText contact_phone_et;
	String contact_phone;

	@ViewInject(R.id.contact_email_et)
	EditText contact_email_et;
	String contact_email;


	@ViewInject(R.id.address_et)
	EditText address_et;
	String address;

	@ViewInject(R.id.province_et)
	EditText province_et;
	String province;

	@ViewInject(R.id.city_et)
	EditText city_et;
	String city;

	@ViewInject(R.id.scale_tv)
	EditText scale_tv;
	String scale;

	@ViewInject(R.id.industry_tv)
	EditText industry_tv;
	String industry;

	@ViewInject(R.id.sure)
	View sure;

	/**
	 * Kept from onCreate so that register can read the userName, validate and password extras
	 * passed in by the previous screen.
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// Injection must run before any annotated field is used; it also applies the @ContentView
		// layout and wires the @Event click handler.
		x.view().inject(this);
		intent = getIntent();
		progressDlg = new YYDialog(this, null);

	}

	/**
	 * xUtils binds this private method to clicks on the sure view through the annotation, so no
	 * listener is set in code.
	 */
	@Event(value = R.id.sure, type = View.OnClickListener.class)
	private void onClick(View view) {
		if (isAccess()) {
			startToLoad();
		}
	}

	private boolean isAccess() {
		// Stays false unless every check below passes.
		boolean flag = false;
		company_name = company_name_et.getText().toString();
		industry = industry_tv.getText().toString();
		province = province_et.getText().toString();
		city = city_et.getText().toString();
		address = address_et.getText().toString();

		contact_name = contact_name_et.getText().toString();
		contact_phone = contact_phone_et.getText().toString();
		contact_email = contact_email_et.getText().toString();
		scale = scale_tv.getText().toString();

		// The order of the checks decides which message appears: for example, an empty company
		// name together with a bad email shows only the company-name toast.
		if (TextUtils.isEmpty(company_name)) {
			Toast.makeText(this, "企业不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(industry)) {
			Toast.makeText(this, "行业不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(province)) {
			Toast.makeText(this, "省不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(city)) {
			Toast.makeText(this, "市不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(scale)) {
			Toast.makeText(this, "规模不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contact_name)) {
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else if (!VerificateTool.isMobile(contact_phone)) {
			Toast.makeText(this, "电话不合法", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contact_email)) {
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		} else if (!VerificateTool.isEmail(contact_email)) {
			Toast.makeText(this, "邮箱不合法", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	private void startToLoad() {
		progressDlg.setContent("注册中...");
		progressDlg.show();
		register();
	}

	private void register() {
		String url = Global.url_head + "/icop-construction-website/ajaxRegistStepMobile";

		RequestParams parmars = new RequestParams(url);

		JSONObject json = new JSONObject();
		try {
			json.put("userName", intent.getStringExtra("userName"));
			json.put("validate", intent.getStringExtra("validate"));
			json.put("password", intent.getStringExtra("password"));
			// rePassword is filled from the same password extra, so the two always match.
			json.put("rePassword", intent.getStringExtra("password"));
			json.put("tenantName", company_name);
			json.put("tenantIndustry", industry);
			json.put("province", province);
			json.put("city", city);
			json.put("address", address);
			json.put("enterpriseScale", scale);
			json.put("contactName", contact_name);
			json.put("contactCellphone", contact_phone);
			json.put("contactEmail", contact_email);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parmars.setAsJsonContent(true);
		parmars.setBodyContent(json.toString());
		// The authority header value comes from Global.
		parmars.addHeader("authority", Global.authority);

		XutilsTool.request(HttpMethod.POST, parmars, 10000,
				new StringCallBack(new StringListener() {
					@Override
					public void success(String result) {
						progressDlg.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							String code = json.getString("code");
							// Only the literal "failure" counts as an error; any other code value,
							// including an unexpected one, closes the screen.
							if (code.equals("failure")) {
								String msg = json.getString("msg");
								Util.notice(RegisterCompanyActivity.this, msg);
							} else {
								finish();
							}

						} catch (JSONException e) {
							// A malformed reply leaves the dialog dismissed and the form as it
							// was, with no message shown.
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String msg) {
						progressDlg.dismiss();
						// Network failures show a fixed retry message rather than the msg passed
						// in.
						Util.notice(RegisterCompanyActivity.this, "验证失败,请稍后再试");
					}

				}));
	}
}
