/*
 * Shows an about screen: it hides the introduction block for one configuration, sizes the logo
 * from global settings, shows the version, then fetches features, phone and email from the server.
 * The HTTP callback never touches views directly; it posts FlushTextViewEvent or ToastEvent on
 * EventBus, and onMessageEvent applies the text updates on the main thread. Once filled, the phone
 * and email labels carry a full-width-colon prefix, which onClick splits off again to open the
 * dialer or an email chooser.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.im.event.FlushTextViewEvent;
import com.galnovex.im.event.ToastEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Serves as its own click listener for the phone and email labels, while the back image uses
 * SettingBackListener instead.
 */
public class About extends BaseActivity implements View.OnClickListener {
    TextView tel_tv;
    TextView features_tv;
    TextView email_tv;
    /**
     * Request code passed to startActivityForResult when opening the dialer.
     */
    int TEL = 0;
    private View.OnClickListener SettingBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            About.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        View introduce_layout=findViewById(R.id.introduce_layout);
        // The introduction block is hidden only when Global.json_name is exactly "ixc"; any other
        // value leaves it as laid out.
        if(Global.json_name.equals("ixc")){
            introduce_layout.setVisibility(View.GONE);
        }

        ImageView logo = (ImageView) findViewById(R.id.logo);
        ViewGroup.LayoutParams logo_params = logo.getLayoutParams();
        // Logo width and height come from Global.login_logo_w and Global.login_logo_h, passed
        // through Util.dip2px and cast to int.
        logo_params.width= (int) Util.dip2px(Global.login_logo_w);
        logo_params.height= (int) Util.dip2px(Global.login_logo_h);
        logo.setLayoutParams(logo_params);

        TextView mDevicesid = (TextView) findViewById(R.id.devicesid);


        //About项目介绍
        features_tv=(TextView) findViewById(R.id.features_tv);
        tel_tv=(TextView) findViewById(R.id.tel_tv);
        email_tv=(TextView) findViewById(R.id.email_tv);
        tel_tv.setOnClickListener(this);
        email_tv.setOnClickListener(this);




        ImageView mSettingBack = (ImageView) findViewById(R.id.clost_about);
        mSettingBack.setOnClickListener(SettingBackListener);
        // Shows the version with a "V" prefix, so a Global.version of "2.1" is displayed as
        // "V2.1".
        mDevicesid.setText("V"+ Global.version);

        // Labels keep their layout text until the response arrives, and onClick ignores that text
        // because it has no full-width colon.
        updateInfo();
    }

    public void updateInfo(){
        String url = Global.url_head+"/icop-ma-web/app/about";
        RequestParams parmars = new RequestParams(url);
        XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only flag "1" and "0" are handled, so any other value leaves the screen
                    // unchanged; a missing flag or data key throws JSONException, which the outer
                    // catch swallows.
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("1")) {
                        EventBus.getDefault().post(new ToastEvent("获取信息失败"));
                    } else if (flag.equals("0")) {
                        JSONObject data=jsonObject.getJSONObject("data");
                        // Each field has its own try, so a missing key skips only that label; data
                        // without "tel" still sets features and email.
                        try{
                            String features=data.getString("features");
                            EventBus.getDefault().post(new FlushTextViewEvent(features_tv,features));
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            String tel=data.getString("tel");
                            // The "电话：" prefix ends in a full-width colon that onClick splits on
                            // to recover the number.
                            EventBus.getDefault().post(new FlushTextViewEvent(tel_tv,"电话："+tel));
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            String email=data.getString("email");
                            EventBus.getDefault().post(new FlushTextViewEvent(email_tv,"邮箱："+email));
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void fail(String msg) {
                // A request failure shows the same toast as flag "1".
                EventBus.getDefault().post(new ToastEvent("获取信息失败"));
            }
        }));
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the view may be updated even though the
     * event was posted from the request callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushTextViewEvent event) {
        event.getTv().setText(event.getStr());
    }

    @Override
    public void onClick(View view) {
        if(view.equals(tel_tv)){
            // Text "电话：123" splits into ["电话", "123"] and dials tel:123; text without the
            // full-width colon yields one part and the click does nothing.
            String[] telParts = tel_tv.getText().toString().split("：");
            if(telParts.length < 2) return;
            Uri uri = Uri.parse("tel:"+telParts[1]);
            Intent intent = new Intent(Intent.ACTION_DIAL,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, TEL);
        }else if(view.equals(email_tv)){
            // Same split as for the phone label; element [1] becomes the recipient address.
            String[] emailParts = email_tv.getText().toString().split("：");
            if(emailParts.length < 2) return;
            sendEmail(emailParts[1]);
        }
    }

    /**
     * Opens a chooser titled "邮件" for an ACTION_SEND intent whose EXTRA_EMAIL holds the single
     * address; no subject or body is set.
     */
    private void sendEmail(String email){
        String emailReciver = email;

        /* Create the Intent */
        Intent myIntent = new Intent(Intent.ACTION_SEND);

        /* Fill it with Data */
        myIntent.setType("plain/text");
        String[] reciver = new String[]{emailReciver};
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        startActivity(Intent.createChooser(myIntent, "邮件"));
    }

}
