/*
 * Takes an account name, email or phone number, asks the server whether that user exists, and if
 * so opens FindPasswordActivity with the user's bound mobile number and user code. Next is enabled
 * only while the field has text, and onClick checks for empty input again. verificatePhone posts a
 * WaitEvent to show the loading dialog before the request and another to hide it on every way out.
 * Replies that cannot be used, such as no bound mobile number, a flag of "1" or a parse failure,
 * are reported through a NoticeDialogEvent posted 50 ms later.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.im.event.NoticeDialogEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class EnterPhoneActivity extends BaseActivity implements View.OnClickListener {

    ImageView back;
    TextView next;
    EditText way;
    /**
     * Assigned in onCreate from Global.url_head, so it must be set before verificatePhone runs.
     */
    String verificatePhone_url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_phone);

        verificatePhone_url = Global.url_head + "/icop-ma-web/user/getUserByInfo";

        // initView must run before setListener, because setListener uses back, next and way, which
        // stay null until findViewById fills them.
        initView();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);

        // Keeps Next's enabled state and colour in step with whether the field has any text. For
        // example, deleting the last character disables it and greys it out.
        way.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // TextUtils.isEmpty treats null and zero-length text alike.
                if (TextUtils.isEmpty(s)){

                    next.setEnabled(false);
                    next.setTextColor(getResources().getColor(R.color.no_enable));
                }else {

                    next.setEnabled(true);
                    next.setTextColor(getResources().getColor(R.color.title_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        way = (EditText) findViewById(R.id.way);
    }

    @Override
    public void onClick(View v) {
        // Branches on which of the two views registered in setListener was clicked.
        if (v.equals(back)){

            finish();
        }else if (v.equals(next)){

            String phone = way.getText().toString();
            // Empty input is rejected here as well, so no request is sent with an empty "info".
            // The text is not trimmed, so input made only of spaces passes this check.
            if (TextUtils.isEmpty(phone)){

                //直接弹出toas提示不能为空
                Toast.makeText(this, "账号/邮箱/手机号不能为空", Toast.LENGTH_SHORT).show();
            }else {

                //验证该号是否存在
                verificatePhone(phone);
            }
        }
    }

    /**
     * Wraps the input as {"info": phone}, sends it as the "params" body parameter of a GET, and
     * handles the reply in the StringListener below.
     */
    private void verificatePhone(final String phone) {

        RequestParams parmars = new RequestParams(verificatePhone_url);
        JSONObject json = new JSONObject();

        // The loading dialog is shown before anything can fail, so every path below, including the
        // outer catch, must post the matching hide event.
        EventBus.getDefault().post(new WaitEvent(EnterPhoneActivity.this, true));

        try {

            json.put("info", phone);

            parmars.addBodyParameter("params", json.toString());

            XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {

                    try {

                        //先消掉loading窗
                        EventBus.getDefault().post(new WaitEvent(EnterPhoneActivity.this, false));
                        JSONObject obj = new JSONObject(result);
                        // getString throws if "flag" is missing. The catch below turns that into
                        // the parse-failure notice.
                        String flag = obj.getString("flag");
                        if (flag.equals("0")) {

                            // optJSONObject returns null when "data" is absent. The optString call
                            // on the next line then throws, and the catch(Exception) handles that
                            // too, showing the same parse-failure notice.
                            JSONObject data = obj.optJSONObject("data");
                            String mobilephone = data.optString("mobilephone");
                            // An account with no bound mobile number gets only a notice and the
                            // screen stays open. Otherwise the number is passed on.
                            if (TextUtils.isEmpty(mobilephone)){

                                //再弹出窗口
                                EventUtil.delayPost(new NoticeDialogEvent(EnterPhoneActivity.this, "该账号未绑定手机号"), 50);
                            }else {

                                // FindPasswordActivity reads the "phone" and "userCode" extras,
                                // and its initView calls phone.length(), so the non-empty check
                                // above matters there.
                                String userCode = data.optString("code");

                                Intent intent = new Intent(EnterPhoneActivity.this, FindPasswordActivity.class);
                                intent.putExtra("phone", mobilephone);
                                intent.putExtra("userCode", userCode);
                                startActivity(intent);
                            }
                        }else if (flag.equals("1")){

                            //再弹出窗口
                            EventUtil.delayPost(new NoticeDialogEvent(EnterPhoneActivity.this, obj.optString("desc")), 50);
                        }
                    } catch (Exception e) {
                        // Catches JSON errors and the null "data" case alike. The dialog was
                        // already hidden at the top of success, so only the notice is posted.
                        e.printStackTrace();

                        EventUtil.delayPost(new NoticeDialogEvent(EnterPhoneActivity.this, "数据解析失败，请稍后重试"), 50);
                    }
                }

                @Override
                public void fail(String msg) {

                    // On a transport failure this listener only hides the loading dialog.
                    EventBus.getDefault().post(new WaitEvent(EnterPhoneActivity.this, false));
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();

            // Reached only if building the JSON fails before any request is sent. The loading
            // dialog shown above still has to be hidden.
            EventBus.getDefault().post(new WaitEvent(EnterPhoneActivity.this, false));
        }
    }
}
