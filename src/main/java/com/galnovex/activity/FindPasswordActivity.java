/*
 * Resets a password with a dynamic code sent to the mobile number that the previous screen passed
 * in, together with the user code. Asking for that code needs the text of a picture captcha, whose
 * image URL carries a fresh random uuid that sendCode sends along. A successful send starts a
 * Timer that counts time_s down once a second and posts a CodeEvent each time. onMessageEvent
 * draws the countdown on the main thread; at zero it re-enables the link, loads a new captcha and
 * cancels the timer. Commit checks that the two password fields match, then posts the encoded
 * password, user code, phone and code, and goes to login on success.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.im.event.CodeEvent;
import com.galnovex.im.event.NoticeDialogEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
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

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    ImageView back;
    TextView commit;
    /**
     * Serves both as the "get code" button and as the countdown label. It stays disabled while a
     * countdown runs.
     */
    TextView time_tv;
    //验证码
    EditText code_et;
    EditText new_psw;
    EditText sure_psw;
    //图片验证码
    EditText codes_et;
    ImageView codes_img;

    //通知
    TextView notice;
    //标题
    TextView title;

    /**
     * The running countdown timer, or null when none runs. It is cancelled both at zero in
     * onMessageEvent and in onDestroy.
     */
    Timer timer;

    //倒数的时间
    int time_s = 60;

    //手机号
    String phone;
    //用户名
    String userCode;
    //code
    String code;
    /**
     * Kept so initView can read the optional "title" extra after onCreate.
     */
    Intent intent;
    //修改密码的接口
    String findPsw_url;
    //发送验证码的接口
    String sendCode_url;
    //图形验证码的uuid
    String uuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);


        // phone must be non-null, because initView calls phone.length(). EnterPhoneActivity starts
        // this screen only with a non-empty mobile number.
        intent = getIntent();
        phone = intent.getStringExtra("phone");
        userCode = intent.getStringExtra("userCode");

        findPsw_url = Global.url_head + "/icop-ma-web/user/checkAndSave";
        sendCode_url = Global.url_head + "/icop-ma-web/user/getDynamicCode";

        // The order matters: initView finds the views that setListener and setCodesImage then use.
        initView();
        setListener();

        //加载图形验证码
        setCodesImage();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        notice = (TextView) findViewById(R.id.notice);
        back = (ImageView) findViewById(R.id.back);
        commit = (TextView) findViewById(R.id.commit);
        code_et = (EditText) findViewById(R.id.code_et);
        time_tv = (TextView) findViewById(R.id.time_tv);
        new_psw = (EditText) findViewById(R.id.new_psw);
        sure_psw = (EditText) findViewById(R.id.sure_psw);
        codes_et = (EditText) findViewById(R.id.codes_et);
        codes_img = (ImageView) findViewById(R.id.codes_img);

        time_tv.setText("获取验证码");

        // An 11-character number is masked as its first three characters, four asterisks, and the
        // rest from index 7. For example, "12345678901" becomes "123****8901". Numbers of any
        // other length are shown in full.
        if (11 == phone.length()) {

            String s = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            notice.setText("向" + s + "发送验证码");
        } else {

            notice.setText("向" + phone + "发送验证码");
        }

        // A non-empty "title" extra replaces the layout's title text. Without one, the layout's
        // title stays.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){

            title.setText(intent.getStringExtra("title"));
        }
    }

    private void setListener() {

        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        codes_img.setOnClickListener(this);
    }

    //验证新密码和确认密码
    private boolean isVerificated(){

        // Returns true only when the new password is non-empty and the confirmation equals it
        // exactly. Otherwise it shows a notice for the first rule that fails; an empty
        // confirmation is reported as a mismatch. Nothing is trimmed.
        boolean flag = false;

        String new_p = new_psw.getText().toString();
        String sure_p = sure_psw.getText().toString();

        if (TextUtils.isEmpty(new_p)){

            Util.notice(FindPasswordActivity.this, "新密码不能为空");
        }else if (TextUtils.isEmpty(sure_p) || !sure_p.equals(new_p)){

            Util.notice(FindPasswordActivity.this, "两次密码不一致");
        }else {

            flag = true;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(back)) {

            finish();
        } else if (v.equals(commit)) {

            // Only the two password fields are checked before submitting. The dynamic code field
            // is sent as typed.
            if (isVerificated()){

                findPassword();
            }
        } else if (v.equals(time_tv)) {

            //发送验证码
            sendCode();
        } else if (v.equals(codes_img)) {

            // Tapping the image fetches a new captcha under a new uuid, which replaces the one
            // sendCode will send.
            setCodesImage();
        }
    }

    /**
     * Runs on the main thread because CodeEvents are posted from the Timer's own thread. The
     * context check ignores events that belong to other instances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEvent event) {

        if (event.getContext() == FindPasswordActivity.this) {

            // For example, after the first tick time_s is 59 and the label reads "59秒后重新获取".
            if (time_s > 0) {

                time_tv.setText(time_s + "秒后重新获取");
            } else {

                // At zero the link is enabled again and a fresh captcha is loaded, so the next
                // request uses a new uuid. The timer is then cancelled and cleared.
                time_tv.setEnabled(true);
                setCodesImage();
                time_tv.setText("重新获取验证码");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer thread from posting more CodeEvents for this screen once it is gone.
        if (timer != null) {

            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the params JSON from the password, user code, phone and typed code and POSTs it. It
     * shows the loading dialog first and hides it on every path.
     */
    private void findPassword() {

        RequestParams parmars = new RequestParams(findPsw_url);
        JSONObject json = new JSONObject();

        //base64编码
        byte[] newPsw = Base64.encodeBase64((Global.COMMON_PSW_STR + new_psw.getText().toString()).getBytes());
        // The password is prefixed with Global.COMMON_PSW_STR and Base64-encoded, then sent as the
        // "newPSW" string. getBytes uses the platform's default charset.
        String newPSW = new String(newPsw);

        EventBus.getDefault().post(new WaitEvent(FindPasswordActivity.this, true));

        try {

            json.put("newPSW", newPSW);
            json.put("userCode", userCode);
            json.put("mobilephone", phone);
            json.put("dynaCode", code_et.getText().toString());

            parmars.addBodyParameter("params", json.toString());

            // Uses the same "params" body field as the other requests, but as a POST.
            XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    //先消掉等待框
                    EventBus.getDefault().post(new WaitEvent(FindPasswordActivity.this, false));
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A missing "flag" throws here, which leads to the generic "密码修改失败" notice
                        // in the catch.
                        String flag = obj.getString("flag");
                        //如果成功直接跳转到loginActivity,去登录
                        if (flag.equals("0")) {

                            //先通知
                            Util.notice(FindPasswordActivity.this, "密码修改成功");
                            //再跳转
                            Util.goLogin(FindPasswordActivity.this);

                        } else {

                            // Any flag other than "0" shows the server's "desc". optString gives
                            // an empty string when it is absent.
                            String desc = obj.optString("desc");
                            //再弹出窗口
                            EventUtil.delayPost(new NoticeDialogEvent(FindPasswordActivity.this, desc), 50);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //再弹出窗口
                        EventUtil.delayPost(new NoticeDialogEvent(FindPasswordActivity.this, "密码修改失败"), 50);
                    }
                }

                @Override
                public void fail(String msg) {

                    //先消掉等待框
                    EventBus.getDefault().post(new WaitEvent(FindPasswordActivity.this, false));
                }
            }));
        } catch (JSONException e) {
            // Reached only when building the JSON fails before the request is sent.
            e.printStackTrace();

            //先消掉等待框
            EventBus.getDefault().post(new WaitEvent(FindPasswordActivity.this, false));
        }
    }

    /**
     * Needs the captcha text first. CodeUtil.sendCode gets the phone, that text and the uuid of
     * the image currently shown.
     */
    private void sendCode() {

        // Trimmed, so input made only of spaces counts as empty.
        String codes = codes_et.getText().toString().trim();
        if (TextUtils.isEmpty(codes)) {

            Util.notice(FindPasswordActivity.this, "请输入图片中的验证码");
        } else {

            CodeUtil.sendCode(FindPasswordActivity.this, phone, codes, uuid, new SendCodeListener() {
                @Override
                public void success(String result) {

                    //给出文字提示，开始倒数
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only flag "0" starts a countdown. The link is disabled and time_s is
                        // reset to 60 before the first tick.
                        if (obj.getString("flag").equals("0")) {

                            time_tv.setEnabled(false);

                            time_s = 60;
                            time_tv.setText(time_s + "秒后重新获取");

                            // The task holds the local codeTimer so it can cancel itself, while
                            // the field lets onMessageEvent and onDestroy cancel the same timer.
                            final Timer codeTimer = new Timer();
                            timer = codeTimer;
                            // The first tick comes after 1000 ms, then one every 1000 ms. Ticks 1
                            // to 60 post time_s values 59 down to 0. A tick that would take time_s
                            // to -1 cancels the timer instead of posting.
                            codeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    time_s--;
                                    if (time_s < 0) {

                                        codeTimer.cancel();
                                    } else {

                                        EventBus.getDefault().post(new CodeEvent(FindPasswordActivity.this));
                                    }
                                }
                            }, 1000, 1000);

                        } else {


                            // time_tv stays enabled on this path, because it is disabled only when
                            // a send succeeds.
                            time_tv.setText("重新获取验证码");
                            //再弹出窗口
                            EventUtil.delayPost(new NoticeDialogEvent(FindPasswordActivity.this, obj.optString("desc")), 50);
                        }
                    } catch (JSONException e) {

                        // A reply that is not valid JSON, or has no "flag", is treated the same as
                        // a failed send.
                        time_tv.setText("重新获取验证码");
                        //再弹出窗口
                        EventUtil.delayPost(new NoticeDialogEvent(FindPasswordActivity.this, "获取验证码失败"), 50);
                    }
                }

                @Override
                public void fail() {

                    // A transport failure from CodeUtil also restores the label and shows a
                    // generic notice.
                    time_tv.setText("重新获取验证码");
                    //再弹出窗口
                    EventUtil.delayPost(new NoticeDialogEvent(FindPasswordActivity.this, "获取验证码失败"), 50);
                }
            });
        }
    }

    //初始化图形验证码
    private void setCodesImage() {

        //先获取uuid
        uuid = UUID.randomUUID().toString();
        // The uuid goes in as the ts query parameter. The same value is later given to
        // CodeUtil.sendCode with the typed captcha text.
        String codesUrl = Global.url_head + "/icop-saas-message-center/images/getValiImage?ts=" + uuid;
        //加载图片
        XutilsTool.setUrlImage(codes_img, codesUrl);
    }
}
