/*
 * Blocking notice shown when the account has been signed in on another device. The back key and
 * touches outside are ignored, so the user must press the confirm view. When Global.onlyOne is
 * "1", confirming clears the saved auto-login password and reopens UAPLoad with isOffline set;
 * otherwise it only closes the notice. While it is alive, the activity also handles
 * FlushTextViewEvent by setting the text of whatever TextView the event carries.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.im.event.FlushTextViewEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPLoad;
import com.draveto.mobile.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeActivity extends FragmentActivity implements View.OnClickListener{

    TextView notice;
    View know;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.warn);
        notice=(TextView)findViewById(R.id.notice);
        know=findViewById(R.id.know);
        notice.setText("您的账号已在其他设备登录，如果这不是您的操作，" +
                "您的密码已经泄漏，请联系管理员");
        know.setOnClickListener(this);
        setFinishOnTouchOutside(false);
        // Registered here and unregistered in onDestroy, so events reach this activity only while
        // it exists.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlushTextViewEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, so the event's TextView can be
        // updated directly.
        event.getTv().setText(event.getStr());
    }
    @Override
    public void onClick(View view) {
        if(view.equals(know)){
            // Only the value "1" forces a fresh login. Any other value just dismisses the notice.
            if (Global.onlyOne.equals("1")){
                SharedPreferences sp = getSharedPreferences("UAPHomeConfigure", MODE_PRIVATE);
                //清除应用密码
                SharedPreferences.Editor editor = sp.edit();
                // These are the same keys LoginLockActivity clears on failure, so UAPLoad will not
                // sign in automatically.
                editor.putBoolean("emmauto", false);
                editor.putString("emmpwd", "");
                editor.apply();
                Intent intent = new Intent(NoticeActivity.this,UAPLoad.class);
                // isOffline tells UAPLoad that this start follows the forced sign-out.
                intent.putExtra("isOffline",true);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
    }

    private void sendEmail(String mail) {
        /*
         * 步骤1：创建一个代表要发送内容的Intent的意图。
         * Action为ACTION_SEND
         */
        String[] reciver = new String[]{mail};    //收件人
        String[] mySbuject = new String[]{"test"};  //主题内容
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        /*
         * 步骤2：设置内容类型,指定邮件格式
         */
        myIntent.setType("plain/text"); //设置邮件格式
        /*
         * 步骤3：设置接收方的电子邮箱,可以设置多个
         */
        myIntent
                .putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        /*
         * 步骤4：调用系统的发送窗口
         */
        startActivity(Intent.createChooser(myIntent, "邮件"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
