/*
 * Splash screen: shows the welcome image, asks for storage and audio-recording permissions, then
 * may offer the floating-window permission before moving on. Control passes from the permission
 * callback in onCreate to warnToGo or go, then alertWindow, then warnToGoHome or goHome, each hop
 * after a short UI delay or a dialog click. isDone and isdealFloat make each permission request
 * act on only its first handled callback. goHome picks the lock screen or UAPLoad from saved
 * settings and starts it after one second on a Timer, which onDestroy cancels if the activity is
 * destroyed first.
 */
package com.galnovex.uap.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.galnovex.activity.BaseActivity;
import com.galnovex.activity.LoginLockActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.ImageUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"NewApi"})
@TargetApi(Build.VERSION_CODES.ECLAIR)
@DebugLog
public class UAPHomeStart extends BaseActivity {
    ImageView welcome;
    // Self-reference used for inflating views and building dialogs inside anonymous listeners.
    UAPHomeStart context;
    // Mirrors the saved "deny" setting; true means the floating-window offer dialog is not shown.
    boolean deny;
    // Once-only guards: isDone for the storage/audio request and isdealFloat for the
    // floating-window request.
    boolean isDone, isdealFloat;
    Timer goTimer;

    public UAPHomeStart() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task it finishes at once, so the splash flow
        // runs only as the task's first activity.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.uapwelcome);
            welcome = findViewById(R.id.welcome);
            Log.i("时间2",System.currentTimeMillis()+"");
            ImageUtil.setBitmap(this, welcome, R.drawable.welcome);
            // Stores 50dp converted to pixels in Global.tabHeight.
            Global.tabHeight = Util.dip2px(50);
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .permission(Permission.RECORD_AUDIO)
                    .request(new OnPermission() {
                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // Only a denied list of exactly three entries is acted on here, and
                            // any other count is left for hasPermission to handle.
                            if (!isDone) {
                                if (denied.size() == 3) {
                                    isDone = true;
                                    warnToGo("使用录音和读写权限时需要手动开启");
                                }
                            }
                        }

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (!isDone) {
                                isDone = true;
                                // On a partial grant the message depends on how many were granted:
                                // one entry gets the storage notice, two get the audio notice, and
                                // any other count shows an empty message.
                                if (isAll) {
                                    go();
                                } else {
                                    String msg = "";
                                    if (granted.size() == 1) {
                                        msg = "使用读写权限时需要手动开启";
                                    }
                                    if (granted.size() == 2) {
                                        msg = "使用录音权限时需要手动开启";
                                    }
                                    warnToGo(msg);
                                }
                            }
                        }
                    });
        }
    }

    // Shows a one-button warning and continues the flow with go when that button is pressed.
    void warnToGo(String str) {
        new YYWarn(this, str, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go();
            }
        }).show();
    }

    // Builds the warning after Util.delayUI's 100 delay, then proceeds to goHome when its button
    // is pressed.
    void warnToGoHome(final String str) {
        Util.delayUI(this, 100, new UIImplements() {
            @Override
            public void deal() {
                new YYWarn(UAPHomeStart.this, str, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                }).show();
            }
        });
    }

    void go() {
        // Defers alertWindow through Util.delayUI by 100 rather than calling it directly from the
        // callback.
        Util.delayUI(UAPHomeStart.this, 100, new UIImplements() {
            @Override
            public void deal() {
                alertWindow();
            }
        });
    }

    void alertWindow() {
        // Re-read from preferences each time, so a choice saved on an earlier launch skips the
        // offer.
        deny = SP.readBoolean("deny", false);
        // The offer dialog appears only when the user has not opted out and the floating-window
        // permission is missing; otherwise the flow goes straight to goHome.
        if (!deny && !XXPermissions.isHasPermission(this, Permission.SYSTEM_ALERT_WINDOW)) {
            View window = LayoutInflater.from(context).inflate(R.layout.apply_alert_window, null);
            int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // The dialog width is the screen width minus 20dp.
            final YYDialog dialog = new YYDialog(true, context, window, width - Util.dip2px(20), -2);
            dialog.show();
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            TextView sure = (TextView) window.findViewById(R.id.sure);
            View auto_layout = window.findViewById(R.id.auto_layout);
            final ImageView auto = (ImageView) window.findViewById(R.id.auto);
            auto_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling only flips the in-memory flag and the checkbox image; the choice is
                    // saved only if the user then cancels.
                    deny = !deny;
                    if (deny) {
                        // The three listed json_name values use the yy checkbox image, and every
                        // other value uses the default one.
                        if ((!Global.json_name.equals("yy")) && (!Global.json_name.equals("yyjz"))
                                && !Global.json_name.equals("yyjzy")) {
                            auto.setBackgroundResource(R.drawable.checkbox_on);
                        } else {
                            auto.setBackgroundResource(R.drawable.yy_checkbox_on);
                        }
                    } else {
                        auto.setBackgroundResource(R.drawable.checkbox_off);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Only a true choice is written, so an unticked box leaves any stored value
                    // unchanged.
                    if (deny) {
                        SP.writeBase("deny", true);
                    }
                    warnToGoHome("消息悬浮通知需要手动开启悬浮窗权限");
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    XXPermissions.with(UAPHomeStart.this)
                            .permission(Permission.SYSTEM_ALERT_WINDOW)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // isdealFloat lets only the first callback proceed, so the
                                    // next screen or warning is triggered once.
                                    if (!isdealFloat) {
                                        isdealFloat = true;
                                        goHome();
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    if (!isdealFloat) {
                                        isdealFloat = true;
                                        warnToGoHome("悬浮窗权限没有开启，收不到消息悬浮通知");
                                    }
                                }
                            });
                }
            });
        } else {
            goHome();
        }
    }

    void goHome() {
        final Intent intent;
        boolean emmatuo = SP.readBoolean("emmauto");
        boolean isGuesture = SP.readBoolean("isGesture");
        boolean isFinger = SP.readBoolean("isFinger");
        // The lock screen is chosen only when emmauto is on and finger or gesture unlock is set;
        // for example, finger on and gesture off gives LoginLockActivity with onlyFinger true.
        // Every other combination goes to UAPLoad.
        if (emmatuo) {
            if (isFinger || isGuesture) {
                intent = new Intent(this, LoginLockActivity.class);
                if (!isGuesture) {
                    intent.putExtra("onlyFinger", true);
                }
            } else {
                intent = new Intent(this, UAPLoad.class);
            }
        } else {
            intent = new Intent(this, UAPLoad.class);
        }
        // 定时器
        final Timer timer = new Timer();
        // Kept in a field so onDestroy can cancel the pending start if the activity is destroyed
        // during the one-second wait.
        goTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 1000 ms; cancelling first lets that thread
                // end after this single run.
                timer.cancel();
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // JPush is notified of resume and pause alongside the activity lifecycle.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (goTimer != null) {
            goTimer.cancel();
        }
        // Pairs with the ImageUtil.setBitmap call in onCreate.
        ImageUtil.recycle(welcome);
    }
}
