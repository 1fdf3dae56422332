/*
 * Collects a company's registration details on one form and posts them as a JSON body to the
 * registration endpoint, together with the account fields passed in through the launching Intent.
 * Industry and scale are picked from string-array resources through drop-down popups, while the
 * other fields are typed in. Pressing the confirm view runs isAccess, which copies every widget
 * into the String fields and validates them. Only when that passes does startToLoad show the
 * progress dialog and call register, which reads those same fields. A response whose code is
 * anything but "failure" closes the screen.
 */
package com.galnovex.uap.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.adapter.IndustryAdapter;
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
public class RegisterCompanysActivity extends BaseActivity {
    @ViewInject(R.id.company_name_et)
    EditText company_name_et;
    @ViewInject(R.id.industry_tv)
    TextView industry_tv;
    @ViewInject(R.id.province_et)
    EditText province_et;
    @ViewInject(R.id.city_et)
    EditText city_et;
    @ViewInject(R.id.address_et)
    EditText address_et;
    @ViewInject(R.id.scale_tv)
    TextView scale_tv;
    @ViewInject(R.id.contact_name_et)
    EditText contact_name_et;
    @ViewInject(R.id.contact_phone_et)
    EditText contact_phone_et;
    @ViewInject(R.id.contact_email_et)
    EditText contact_email_et;
    @ViewInject(R.id.sure)
    View sure;

    /**
     * Snapshots of the form taken by isAccess; register sends these rather than reading the
     * widgets again, so they only hold the submitted values after a successful isAccess.
     */
    String company_name;
    String industry;
    String province;
    String city;
    String address;
    String scale;
    String contact_name;
    String contact_phone;
    String contact_email;

    /**
     * Launching Intent; register reads the userName, validate and password extras from it.
     */
    Intent intent;
    private YYDialog progressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating the popup list layout in industry and scale.
        inflater = LayoutInflater.from(this);
        x.view().inject(this);
        industrys = getResources().getStringArray(R.array.industry);
        scales = getResources().getStringArray(R.array.scale);
        // Both arrays must be non-empty, since index 0 is read here. Pre-selecting the first entry
        // means the industry and scale emptiness checks in isAccess fail only if that resource
        // entry is itself empty.
        scale_tv.setText(scales[0]);
        industry_tv.setText(industrys[0]);
        intent = getIntent();
        // One dialog is reused for every submit: startToLoad shows it, and both response callbacks
        // dismiss it.
        progressDlg = new YYDialog(this, null);
    }
    @Event(value = R.id.sure, type = View.OnClickListener.class)
    private void onClick(View view) {
        if (isAccess()) {
            startToLoad();
        }
    }
    @Event(value = R.id.industry_tv, type = View.OnClickListener.class)
    private void industry(View view) {
        View v = inflater.inflate(R.layout.industry, null);
        ListView industry_lv = (ListView) v.findViewById(R.id.industry_lv);
        industry_lv.setAdapter(new IndustryAdapter(this, industrys));
        // Selecting a row copies that array entry into industry_tv and closes the popup.
        industry_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                industry_tv.setText(industrys[i]);
                industryWindow.dismiss();
            }
        });
        // The popup is created on the first tap and kept in industryWindow. showAsDropDown is
        // skipped while it is already visible, so repeated taps do not stack windows.
        if (industryWindow == null) {
            industryWindow = new YYPopuWindow(this, v);
        }
        if (!industryWindow.isShowing()) {
            industryWindow.showAsDropDown(industry_tv, 0, 0);
        }
    }
    @Event(value = R.id.scale_tv, type = View.OnClickListener.class)
    private void scale(View view) {
        // Same pattern as industry, driven by the scales array and scaleWindow and reusing the
        // same list layout and adapter class.
        View v = inflater.inflate(R.layout.industry, null);
        ListView industry_lv = (ListView) v.findViewById(R.id.industry_lv);
        industry_lv.setAdapter(new IndustryAdapter(this, scales));
        industry_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                scale_tv.setText(scales[i]);
                scaleWindow.dismiss();
            }
        });
        if (scaleWindow == null) {
            scaleWindow = new YYPopuWindow(this, v);
        }
        if (!scaleWindow.isShowing()) {
            scaleWindow.showAsDropDown(scale_tv, 0, 0);
        }
    }
    /**
     * Rules are checked in a fixed order and only the first failure is reported; for example, an
     * empty company name together with a bad email produces only the company-name toast and
     * returns false.
     */
    private boolean isAccess() {
        boolean isAccess = false;
        // Every field is captured before any check, so register sends exactly the values that
        // passed.
        company_name = company_name_et.getText().toString();
        industry = industry_tv.getText().toString();
        province = province_et.getText().toString();
        city = city_et.getText().toString();
        address = address_et.getText().toString();
        contact_name = contact_name_et.getText().toString();
        contact_phone = contact_phone_et.getText().toString();
        contact_email = contact_email_et.getText().toString();
        scale = scale_tv.getText().toString();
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
            isAccess = true;
        }
        return isAccess;
    }
    /**
     * Called only after isAccess returns true; shows the progress dialog, then sends the request.
     */
    private void startToLoad() {
        progressDlg.setContent("注册中...");
        progressDlg.show();
        register();
    }
    private void register() {
        // The endpoint is Global.url_head followed by the registration path.
        String url = Global.url_head;
        url += "/icop-construction-website/ajaxRegistStepMobile";
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("userName", intent.getStringExtra("userName"));
            json.put("validate", intent.getStringExtra("validate"));
            json.put("password", intent.getStringExtra("password"));
            // rePassword repeats the same password extra, because this screen has no confirm
            // field.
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
        // Global.authority travels in an "authority" header alongside the JSON body.
        parmars.addHeader("authority", Global.authority);
        // POST with 10000 passed to XutilsTool.request; the StringCallBack routes the outcome to
        // success or fail below.
        XutilsTool.request(HttpMethod.POST, parmars, 10000,
                new StringCallBack(new StringListener() {
                    @Override
                    public void success(String result) {
                        // Dismissed first, so the dialog closes even when parsing the response
                        // fails.
                        progressDlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // Only code "failure" counts as an error, and its msg is shown; any
                            // other code finishes the activity. A missing code or msg key throws
                            // JSONException, which is only logged and leaves the screen open.
                            if (code.equals("failure")) {
                                String msg = json.getString("msg");
                                Util.notice(RegisterCompanysActivity.this, msg);
                            } else {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // On a request failure the passed msg is ignored and a fixed try-again
                        // notice is shown instead.
                        progressDlg.dismiss();
                        Util.notice(RegisterCompanysActivity.this, "验证失败,请稍后再试");
                    }
                }));
    }

    /**
     * Option arrays loaded in onCreate and indexed by the tapped popup row position.
     */
    String[] industrys;
    String[] scales;
    LayoutInflater inflater;
    /**
     * Each is created on the first tap of its field and reused afterwards.
     */
    YYPopuWindow industryWindow;
    YYPopuWindow scaleWindow;
}
