/*
 * Takes a name, a team and a password typed twice, validates them in check, and posts them
 * together with the mobile number and company id from the launching Intent. When the Intent's
 * usertype extra is 1, the name and team arrive prefilled and locked, and the request goes to the
 * common-user endpoint instead of the administrator one. Tapping the title bar closes the screen.
 * The button runs check and then startToRegister, which shows a progress dialog before register
 * sends the request.
 */
package com.galnovex.uap.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {
    EditText name_et, team_et, ps_et, ps_sure_et;
    Button btn;
    Intent intent;
    String name, team, ps, ps_sure;
    View title_layout;
    private YYDialog progressDlg;
    int usertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_info);
        intent = getIntent();
        initView();
        setListener();
        progressDlg = new YYDialog(this, null);
    }

    private void initView() {
        title_layout = findViewById(R.id.title_layout);
        name_et = (EditText) findViewById(R.id.name_et);
        team_et = (EditText) findViewById(R.id.team_et);
        ps_et = (EditText) findViewById(R.id.ps_et);
        ps_sure_et = (EditText) findViewById(R.id.ps_sure_et);
        btn = (Button) findViewById(R.id.btnLogin);
        // With usertype 1, the name and company name come from the Intent and the fields are
        // disabled, so check still sees them as filled as long as those extras are non-empty.
        if (intent.getIntExtra("usertype", 0) == 1) {
            name_et.setEnabled(false);
            team_et.setEnabled(false);
            name_et.setText(intent.getStringExtra("userName"));
            team_et.setText(intent.getStringExtra("companyName"));
        }
    }

    private void setListener() {
        title_layout.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void startToRegister() {
        progressDlg.setContent("提交中...");
        progressDlg.show();
        register();
    }

    private void register() {
        String url = Global.url_head;
        url += "/icop-usercenter-web/usercenter/saveUserByMobileForAdministrator";
        // The default of 0 keeps the administrator URL; only usertype 1 swaps in the common-user
        // path, matching the locked fields set up in initView.
        if (intent.getIntExtra("usertype", 0) == 1) {
            url = Global.url_head+"/icop-usercenter-web/usercenter/saveUserByMobileForCommon";
        }
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            // name, team and ps are the values captured by check, so register must only run after
            // check returns true.
            json.put("userName", name);
            json.put("companyName", team);
            json.put("userPassword", ps);
            // userMobile and companyId are not on this form; they come from the Intent that
            // started the screen.
            json.put("userMobile", intent.getStringExtra("userMobile"));
            json.put("companyId", intent.getStringExtra("companyId"));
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
                            // Success is judged by the boolean "success" flag. On false the
                            // server's msg is shown and the screen stays open, and a missing key
                            // throws JSONException, which is only logged.
                            boolean success = json.getBoolean("success");
                            if (success) {
                                Util.notice(RegisterInfoActivity.this, "注册成功");
                                finish();
                            } else {
                                String msg = json.getString("msg");
                                Util.notice(RegisterInfoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        progressDlg.dismiss();
                        Util.notice(RegisterInfoActivity.this, "注册失败,请稍后再试");
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        // One listener serves both views, which are told apart with equals.
        if (view.equals(title_layout)) {
            finish();
        } else if (view.equals(btn)) {
            if (check()) {
                startToRegister();
            }
        }
    }

    /**
     * Checks run in order and report only the first problem. Both passwords must be non-empty and
     * equal; for example, "abc" and "abd" give the mismatch notice and return false.
     */
    private boolean check() {
        name = name_et.getText().toString();
        team = team_et.getText().toString();
        ps = ps_et.getText().toString();
        ps_sure = ps_sure_et.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Util.notice(this, "名字不能为空");
        } else if (TextUtils.isEmpty(team)) {
            Util.notice(this, "团队不能为空");
        } else if (TextUtils.isEmpty(ps) || TextUtils.isEmpty(ps_sure)) {
            Util.notice(this, "密码不能为空");
        } else {
            if (ps.equals(ps_sure)) {
                return true;
            } else {
                Util.notice(this, "密码不一致");
            }
        }
        return false;
    }
}
