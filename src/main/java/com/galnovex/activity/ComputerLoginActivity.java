/*
 * Confirms a PC login from a scanned code passed in the "result" extra; close and cancel just
 * finish the activity. login() splits the scanned text at "?" and posts JSON to the part before
 * it. With scantype=1 the body carries the app token, the stored user code and the encoded stored
 * password, and the target must sit under Global.url_head. Otherwise the body is the user code
 * plus each query pair. The activity closes on any server reply but stays open after a network
 * failure.
 */
package com.galnovex.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ComputerLoginActivity extends BaseActivity implements View.OnClickListener {

    TextView login;
    TextView close;
    TextView cancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.computer_login);
        this.initView();
        this.setListener();
    }

    private void initView() {
        login = (TextView) this.findViewById(R.id.login);
        close = (TextView) this.findViewById(R.id.close);
        cancel = (TextView) this.findViewById(R.id.cancel);
    }

    private void setListener() {
        login.setOnClickListener(this);
        close.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.cancel:
                this.finish();
                break;
            case R.id.login:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String login_url = getIntent().getStringExtra("result");
        String[] ss = login_url.split("\\?");
        RequestParams parmars = new RequestParams(ss[0]);
        parmars.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        if (login_url.contains("scantype=1")) {
            // The token and password go to the portal's own server alone, never to a host the code names
            if (!ss[0].startsWith(Global.url_head + "/")) {
                Util.notice(this, "登录失败");
                finish();
                return;
            }
            try {
                json.put("token", Global.token);
                json.put("userName", SP.readString("emmusercode"));
                // The stored password is encoded the same way as in the binding form: the Base64
                // of Global.COMMON_PSW_STR followed by the value saved under "PASSWORD".
                json.put("userPassword", new String(Base64.encodeBase64((Global.COMMON_PSW_STR + SP.readObject("PASSWORD", "")).getBytes())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                json.put("userName", SP.readString("emmusercode"));
                if (ss.length > 1) {
                    String[] ps = ss[1].split("&");
                    for (int i = 0; i < ps.length; i++) {
                        String[] key_value = ps[i].split("=");
                        // A pair with no "=" is sent with an empty value, and text after a second
                        // "=" is dropped.
                        json.put(key_value[0], key_value.length > 1 ? key_value[1] : "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        parmars.setBodyContent(json.toString());
        XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // Both success and refusal close the screen; a refusal first shows the
                    // server's msg.
                    if (obj.getString("code").equals("success")) {
                        finish();
                    } else {
                        Util.notice(ComputerLoginActivity.this, obj.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.notice(ComputerLoginActivity.this, "登录失败");
                    finish();
                }
            }

            @Override
            public void fail(String msg) {
                // Only a network failure leaves the screen open, so the user can press login
                // again.
                Util.notice(ComputerLoginActivity.this, "请重试");
            }
        }));
    }
}
