/*
 * Lets the user edit the server host and port. The fields are pre-filled from preferences, or from
 * the Global defaults when either value is empty. Saving writes both values to preferences and
 * rebuilds Global.url_head from them. Unless the activity was started with "noLogin", saving also
 * logs out of IM, chat and the server session and then opens login.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galnovex.im.IMHelper;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.LoginUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

/**
 * 后台相关配置
 */
public class MAConfigActivity extends BaseActivity {
    EditText txtip = null;
    EditText txtport = null;
    TextView cmdSave = null;
    /**
     * Read from the "noLogin" extra. When true, saving skips the logout steps and only closes the
     * screen.
     */
    private boolean noLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maconfig);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtip = (EditText) findViewById(R.id.txtip);
        txtport = (EditText) findViewById(R.id.txtport);

        String maHost = SP.readString("host");
        String maPort = SP.readString("port");
        // Both values must be stored. If only one is present, both fields fall back to the
        // defaults.
        if (TextUtils.isEmpty(maHost) || TextUtils.isEmpty(maPort)) {
            txtip.setText(Global.default_ip);
            txtport.setText(Global.default_port);
        } else {
            txtip.setText(maHost);
            txtport.setText(maPort);
        }
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            noLogin = intent.getExtras().getBoolean("noLogin", false);
        }

        cmdSave = (TextView) findViewById(R.id.btnLogin);
        cmdSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String host = txtip.getText().toString();
                String port = txtport.getText().toString();
                // Neither field may be empty. Otherwise nothing is written and a notice is shown.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                    // 写入ip和端口号到偏好设置
                    SP.writeBase("host", host);

                    SP.writeBase("port", port);
                    // 更改全局的ip和端口号
                    if (host.startsWith("http")) {
                        Global.url_head = SP.readString("host") + ":"
                                + SP.readString("port");
                    } else {
                        Global.url_head = "http://" + SP.readString("host")
                                + ":" + SP.readString("port");
                    }
                    if (!noLogin) {
                        // 退出环信
                        try {
                            // Each teardown step has its own try, so an exception in one still
                            // lets the later steps run and the user reach login.
                            IMHelper.getInstance().reset();
                        } catch (Exception e) {
                        }
                        try {
                            EMChatManager.getInstance().logout(true);
                        } catch (Exception e) {
                        }
                        try {
                            LoginUtil.logoutMa(MAConfigActivity.this);
                        } catch (Exception e) {
                        }
                        Util.goLogin(MAConfigActivity.this);
                    }
                    // The screen closes in both branches once valid values are saved.
                    finish();
                } else {
                    Util.notice(MAConfigActivity.this, "ip或端口不能为空");
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
