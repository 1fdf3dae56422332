/*
 * Runs the first sign-up screen: the user loads an image code, uses it to request an SMS code,
 * then submits phone, SMS code and password. Clicks route through onClick. The send-code path
 * starts a one-second Timer whose task decrements time_s and posts a CodeEvent, and onMessageEvent
 * redraws the countdown label on the main thread. The submit path runs isAccess before
 * startToLoad, so phone, code and psw are filled from the inputs before register sends them. uuid
 * ties the shown image to the send-code request, and onDestroy cancels any running timer.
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
import com.galnovex.uap.util.VerificateTool;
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

/**
 * First registration step. It checks phone, SMS code and password on the device, asks the server
 * to confirm the phone and code pair, then hands all three to the company form: for the yyjz
 * variant RegisterCompanysActivity, with industry and scale pickers, else RegisterCompanyActivity.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown while register() waits for the server; both of its callbacks dismiss it.
     */
    private YYDialog progressDlg;
    EditText coed_et, phone_et, psw_et, psw_sure_et, codes_et;//验证码,手机号,密码,确认密码,图片验证码
    Button btn;
    /**
     * phone is set by the send-code click and by isAccess, but code and psw only by isAccess, so
     * register() must only run after isAccess passes. uuid holds the id of the image code
     * currently shown.
     */
    String phone, code, psw, uuid;
    YYWarn       loginWarn;
    TextView time_tv;
    ImageView codes_img;
    /**
     * timer is non-null only while a countdown runs. time_s holds the seconds left; the timer's
     * thread decrements it and onMessageEvent reads it on the main thread.
     */
    Timer timer;
    int time_s;

    View title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        initView();
        setListener();
        progressDlg = new YYDialog(this, null);
        // The first image code loads at once, so uuid is set before the user can press send-code.
        setCodesImage();

    }

    private void initView() {
        title_layout = findViewById(me.kareluo.imaging.R.id.title_layout);
        phone_et = (EditText) findViewById(R.id.phone_et);
        coed_et = (EditText) findViewById(R.id.coed_et);
        psw_et = (EditText) findViewById(R.id.psw);
        psw_sure_et = (EditText) findViewById(R.id.psw_sure);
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
        register();//注册
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEvent event) {
        // Only ticks posted by this instance's own timer are handled, because each event carries
        // the activity that posted it.
        if(event.getContext() == this){
            // Example: the first tick, one second after a good send, leaves time_s at 59 and shows
            // 59. The tick that brings it to 0 lands in the else branch, which re-enables the
            // label, loads a new image and stops the timer.
            if (time_s > 0) {
                time_tv.setText(time_s + "秒后重新获取");
            } else {
                time_tv.setEnabled(true);
                // Replaces both the image and uuid, and the new uuid is what the next send-code
                // request sends.
                setCodesImage();
                time_tv.setText("重新获取验证码");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }


    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        // The image code must be non-empty. It goes to CodeUtil.sendCode together with phone and
        // the current uuid.
        String codes = codes_et.getText().toString().trim();
        if (TextUtils.isEmpty(codes)){
            Util.notice(this,"请输入图片中的验证码");
        }else {
            CodeUtil.sendCode(this, phone, codes, uuid, new SendCodeListener() {
                @Override
                public void success(String result) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        // Flag "0" starts the 60-second countdown and disables the label, so no
                        // second request can start meanwhile. Any other flag shows desc from the
                        // reply.
                        if (obj.getString("flag").equals("0")) {
                            time_tv.setEnabled(false);
                            time_s = 60;
                            time_tv.setText(time_s + "秒后重新获取");
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The task decrements first and stops itself only once the
                                    // count drops below zero, so the tick that reaches 0 still
                                    // posts the event that ends the countdown.
                                    time_s--;
                                    if (time_s < 0) {
                                        timer.cancel();
                                        timer = null;
                                        return;
                                    }
                                    // Posting to the bus moves the label update onto the main
                                    // thread through onMessageEvent.
                                    EventBus.getDefault().post(new CodeEvent(UserRegisterActivity.this));
                                }

                            }, 1000, 1000);

                            return;
                        }
                        // A refused send, an unparsable reply and a failed request all reset the
                        // label text and show a notice dialog.
                        time_tv.setText("重新获取验证码");
                        EventUtil.delayPost(new NoticeDialogEvent(UserRegisterActivity.this, obj.optString("desc")), 50);
                    } catch (JSONException e) {
                        time_tv.setText("重新获取验证码");
                        EventUtil.delayPost(new NoticeDialogEvent(UserRegisterActivity.this, "获取验证码失败"), 50);

                    }

                }

                @Override
                public void fail() {
                    time_tv.setText("重新获取验证码");
                    EventUtil.delayPost(new NoticeDialogEvent(UserRegisterActivity.this, "获取验证码失败"), 50);

                }
            });
        }


    }

    private void register() {
        // Only the phone and SMS code pair is checked here. The password is not sent; it is passed
        // on to the next screen.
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
        // POST with a JSON body; 10000 is the timeout value handed to XutilsTool.
        XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                progressDlg.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // If "success" is missing or the body is not JSON, the catch below prints
                    // the trace and shows the same notice as a failed request.
                    boolean success = json.getBoolean("success");
                    if (!success) {
                        String msg = json.getString("msg");
                        Util.notice(UserRegisterActivity.this, msg);
                    } else {
                        Intent intent = new Intent(UserRegisterActivity.this, Global.json_name.equals("yyjz")
                                ? RegisterCompanysActivity.class : RegisterCompanyActivity.class);
                        intent.putExtra("userName", phone);
                        intent.putExtra("validate", code);
                        intent.putExtra("password", psw);
                        startActivity(intent);
                        // finish() removes this screen, so pressing back on the company form does
                        // not return here.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.notice(UserRegisterActivity.this, "验证失败,请稍后再试");
                }
            }

            @Override
            public void fail(String msg) {
                progressDlg.dismiss();
                Util.notice(UserRegisterActivity.this, "验证失败,请稍后再试");

            }
        }));
    }

    @Override
    public void onClick(View view) {
        // title_layout acts as the back control.
        if (view.equals(title_layout)) {
            finish();
        } else if (view.equals(time_tv)) {
            phone = phone_et.getText().toString();
            // Send-code only checks for 11 characters; the full VerificateTool.isMobile check runs
            // on submit.
            if (11 == phone.length()) {
                sendCode();
            } else {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
            }
        } else if (view.equals(btn)) {
            if (isAccess()) {
                startToLoad();
            }
        } else if (view.equals(codes_img)) {
            setCodesImage();

        }

    }

    /**
     * Checks run in this order: phone, SMS code, empty password, matching confirmation, password
     * rule. The first failure shows a toast and returns false. The phone is not trimmed, the other
     * inputs are.
     */
    private boolean isAccess() {
        phone = phone_et.getText().toString();
        if (!VerificateTool.isMobile(phone)) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        code = coed_et.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        psw = psw_et.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!psw.equals(psw_sure_et.getText().toString().trim())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!VerificateTool.isPassword(psw)) {
            Toast.makeText(this, "密码不合法", Toast.LENGTH_SHORT).show();
            return false;

        }

        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the task from posting more events for this finished activity.
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setCodesImage() {
        // Each image gets a fresh random uuid. It is the ts parameter of the image URL and later
        // the id sent along with the typed image code.
        uuid = UUID.randomUUID().toString();
        String codesUrl = Global.url_head + "/icop-saas-message-center/images/getValiImage?ts="+uuid;
        XutilsTool.setUrlImage(codes_img,codesUrl);
    }
}
