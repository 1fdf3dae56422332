/*
 * A login form that binds the third-party openid received in the launching Intent to a user
 * account. A click on login checks that both fields are filled, then bindWx posts the user code,
 * the encoded password, the third-party type and the openid as JSON. On a "success" code the
 * openid is saved and a WxLoginEvent carrying it is posted; any other code shows the server's msg.
 */
package com.galnovex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnovex.im.event.WxLoginEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.EventUtil;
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

public class BindWxActivity extends BaseActivity implements View.OnClickListener {

    View back;
    View login;
    EditText password_et;
    EditText username_et;
    String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_wx);
        openid = getIntent().getStringExtra("openid");
        this.password_et = (EditText) this.findViewById(R.id.password_et);
        this.username_et = (EditText)this.findViewById(R.id.username_et);
        this.login = this.findViewById(R.id.login);
        this.login.setOnClickListener(this);
        this.back = this.findViewById(R.id.back);
        this.back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(login)) {
            final String username = this.username_et.getText().toString();
            final String password = this.password_et.getText().toString();
            // If either field is empty, a notice is shown and no request is sent.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Util.notice(this,"抱歉，用户名或密码不能为空");
            } else {
                bindWx(username, password);
            }
        } else if (v.equals(back)) {
            this.finish();
        }
    }

    public void bindWx(String username, String password) {
        String url = Global.url_head + "/icop-usercenter-web/usercenter/bind/thirdParty";
        RequestParams parmars = new RequestParams(url);
        parmars.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("userCode", username);
            // The password sent is the Base64 of Global.COMMON_PSW_STR followed by the typed text.
            // For a typed "abc", the bytes of the prefix plus "abc" are encoded as one string.
            json.put("password", new String(Base64.encodeBase64((Global.COMMON_PSW_STR + password).getBytes())));
            json.put("thirdType", "wechat");
            json.put("thirdCode", openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parmars.setBodyContent(json.toString());
        XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("code").equals("success")) {
                        // The openid is saved only after the server confirms the binding.
                        SP.writeBase("openid", openid);
                        Util.notice(BindWxActivity.this, "绑定成功");
                        // With a delay of 0 the event is posted right away, passing the bound
                        // openid to whichever component subscribes to WxLoginEvent.
                        EventUtil.delayPost(new WxLoginEvent(null, openid), 0L);
                    } else {
                        String msg = json.optString("msg");
                        Util.notice(BindWxActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
            }
        }));
    }
};
