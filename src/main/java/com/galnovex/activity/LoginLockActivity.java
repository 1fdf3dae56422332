/*
 * Guards re-entry into the app. The user either draws a gesture pattern, checked against the bytes
 * cached under "GesturePw", or scans a fingerprint through Digitus, shown in a dialog. Both paths
 * end in verifySuccess, which tries to reconnect IM and then finishes; when this is the only
 * activity in its task, it first launches UAPLoad with AUTO_LOGIN. The forgot-password link, and
 * an unrecoverable fingerprint error in finger-only mode, end in verifyFailed instead, which
 * clears the stored auto-login credentials and opens UAPLoad. The finger_dialog_status flag is set
 * wherever the dialog is shown and cleared wherever it is dismissed, so the dialog is never
 * stacked. The back key is swallowed.
 */
package com.galnovex.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.digitus.Digitus;
import com.galnovex.digitus.DigitusCallback;
import com.galnovex.digitus.DigitusErrorType;
import com.galnovex.gesturelock.ACache;
import com.galnovex.gesturelock.LockPatternUtil;
import com.galnovex.gesturelock.LockPatternView;
import com.galnovex.im.IMHelper;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.List;

public class LoginLockActivity extends BaseActivity {
    private ACache aCache;
    private byte[] gesturePassword;
    private static final String TAG = "LoginGestureActivity";
    LockPatternView lockPatternView;
    private static final long DELAYTIME = 600L;
    TextView messageTv;
    TextView forget_password;
    private SharedPreferences sp;
    private static final String KEY_GUIDE = "key_guide";

    /**
     * True while finger_dialog is showing. The checks in onResume and in the icon tap read it so
     * that repeated calls restart listening without opening a second dialog.
     */
    private boolean finger_dialog_status;

    private TextView finger_status_tv;
    private YYDialog finger_dialog;

    /**
     * Read from the "onlyFinger" intent extra. When true, the gesture layout is hidden and the
     * fingerprint layout shown, and an unrecoverable fingerprint error falls back to verifyFailed.
     */
    private boolean onlyFinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same preference file that verifyFailed clears. It also holds the "isFinger"
        // switch read in onResume and onPause.
        sp = getSharedPreferences("UAPHomeConfigure", MODE_PRIVATE);
        onlyFinger = getIntent().getBooleanExtra("onlyFinger", false);

        setContentView(R.layout.activity_login_lock);

        // init attaches listeners that use finger_dialog and finger_status_tv, which only
        // initVerifyDialog creates. This order works because those listeners can fire only after
        // onCreate returns.
        init();
        initVerifyDialog();
    }

    private void init() {
        aCache = ACache.get(this);
        messageTv = (TextView) findViewById(R.id.messageTv);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);

        forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到主页面
                verifyFailed();
            }
        });

        gesturePassword = aCache.getAsBinary("GesturePw");
        lockPatternView.setOnPatternListener(patternListener);
        // Starting in DEFAULT sets the prompt text and colour before the first draw.
        updateStatus(Status.DEFAULT);
        ImageView open_dialog = (ImageView) findViewById(R.id.open_dialog);
        open_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Digitus digitus = Digitus.get();
                // The manual trigger uses the same guard as onResume: it does nothing if the
                // reader is not ready, and it shows the dialog only if it is not already showing.
                if (digitus != null && digitus.isReady()) {

                    digitus.startListening();
                    if (!finger_dialog_status) {
                        finger_status_tv.setText("请验证指纹");
                        finger_dialog.show();
                        finger_dialog_status = true;
                    }
                }
            }

        });

        LinearLayout layoutGesture = (LinearLayout) findViewById(R.id.layout_gesture);
        RelativeLayout layoutFinger = (RelativeLayout) findViewById(R.id.layout_finger);
        if (onlyFinger) {
            layoutGesture.setVisibility(View.GONE);
            layoutFinger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fingerprint prompt opens automatically only when the "isFinger" preference is on.
        // Listening is restarted on every resume because onPause stops it.
        boolean isFinger = sp.getBoolean("isFinger", false);
        if (isFinger) {
            Digitus digitus = Digitus.get();
            if (digitus != null && digitus.isReady()) {
                digitus.startListening();
                if (!finger_dialog_status) {
                    finger_status_tv.setText("请验证指纹");
                    finger_dialog.show();
                    finger_dialog_status = true;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean isFinger = sp.getBoolean("isFinger", false);
        if (isFinger) {
            Digitus digitus = Digitus.get();
            if (digitus != null && digitus.isReady()) {
                digitus.stopListening();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the flag reset before Digitus.deinit releases the reader set
        // up in initVerifyDialog.
        finger_dialog.dismiss();
        finger_dialog_status = false;
        Digitus.deinit();
    }

    private void initVerifyDialog() {

        View finger_verify = LayoutInflater.from(this).inflate(R.layout.finger_verify_dialog, null);
        TextView cancel_tv = (TextView) finger_verify.findViewById(R.id.cancel_tv);
        finger_status_tv = (TextView) finger_verify.findViewById(R.id.finger_status_tv);
        finger_status_tv.getPaint().setFakeBoldText(true);
        finger_status_tv.setText("请验证指纹");

        // The dialog is 260dp wide, converted to pixels, and wraps its content vertically.
        finger_dialog = new YYDialog(this, finger_verify,  Util.dip2px(260), LayoutParams
                .WRAP_CONTENT, false);
        finger_dialog.setAlpha(0.5f);// 设置dialog的透明度

        // Cancel closes the dialog and stops the reader. The icon can open it again later.
        cancel_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finger_dialog.dismiss();
                finger_dialog_status = false;
                Digitus digitus = Digitus.get();
                if (digitus != null && digitus.isReady()) {
                    digitus.stopListening();
                }
            }
        });

        // The ready and listening callbacks do nothing. Listening is started only from onResume
        // and the icon tap.
        Digitus.init(this, getString(com.wang.avi.R.string.app_name),
                0x45, new DigitusCallback() {
                    @Override
                    public void onDigitusReady(Digitus digitus) {
                    }

                    @Override
                    public void onDigitusListening(boolean newFingerprint) {
                    }

                    @Override
                    public void onDigitusAuthenticated(Digitus digitus) {
                        // A matching fingerprint closes the dialog and takes the same success path
                        // as a correct pattern.
                        finger_dialog.dismiss();
                        finger_dialog_status = false;
                        verifySuccess();
                    }

                    @Override
                    public void onDigitusError(Digitus digitus,
                                               DigitusErrorType errorType, Exception exception) {
                        Animation anim = null;
                        switch (errorType) {
                            // An unrecoverable error closes the dialog and stops the reader. In
                            // finger-only mode there is no gesture pad to fall back on, so the
                            // credentials are cleared through verifyFailed.
                            case UNRECOVERABLE_ERROR:
                                finger_dialog.dismiss();
                                finger_dialog_status = false;
                                if (digitus != null) {
                                    digitus.stopListening();
                                }
                                if (onlyFinger) {
                                    verifyFailed();
                                }
                                break;
                            // A recognisable failure leaves the dialog open and listening. It only
                            // replaces the status text and shakes it.
                            case FINGERPRINT_NOT_RECOGNIZED:
                                finger_status_tv.setText("指纹不匹配");
                                anim = AnimationUtils.loadAnimation(
                                        LoginLockActivity.this,
                                        R.anim.versity_shake);
                                finger_status_tv.startAnimation(anim);
                                break;
                            case HELP_ERROR:
                                finger_status_tv.setText("手指移动太快，请重试。");
                                anim = AnimationUtils.loadAnimation(
                                        LoginLockActivity.this,
                                        R.anim.versity_shake);
                                finger_status_tv.startAnimation(anim);
                                break;
                            default:
                                break;

                        }
                    }
                });
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear left by a wrong attempt, so it does not wipe the pattern now
            // being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // A non-matching pattern is classed by length: 3 cells gives LESSERROR and 5 wrong
                // cells gives ERROR. Both show the pattern in error mode and clear it after
                // DELAYTIME.
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    updateStatus(Status.CORRECT);
                } else {

                    if (pattern.size() < 4) {// 小于4个点
                        updateStatus(Status.LESSERROR);
                    } else {
                        updateStatus(Status.ERROR);
                    }
                }
            }
        }
    };

    private void updateStatus(Status status) {
        // Each status first applies its own text and colour from the enum, then the mode-specific
        // display below.
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                Animation anim = AnimationUtils.loadAnimation(
                        LoginLockActivity.this, R.anim.versity_shake);
                messageTv.startAnimation(anim);
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // The wrong pattern stays in error mode for 600 ms and is then cleared for another
                // attempt.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case LESSERROR:
                messageTv.setText(status.strId);
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                verifySuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Pairs each pattern state with a string resource for messageTv and a colour resource.
     * LESSERROR and ERROR share the error colour.
     */
    private enum Status {
        DEFAULT(R.string.gesture_default, R.color.tip_default), LESSERROR(
                R.string.gesture_less_error, R.color.tip_error), ERROR(
                R.string.gesture_error, R.color.tip_error), CORRECT(
                R.string.gesture_correct, R.color.tip_default);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    /**
     * 验证成功
     */
    private void verifySuccess() {
        try {
            // Any reconnect exception is swallowed, so unlocking goes ahead regardless.
            IMHelper.reConnect();
        } catch (Exception e) {
        }
        // When the lock is alone in its task there is no screen beneath it, so UAPLoad is started
        // with AUTO_LOGIN. Otherwise finishing reveals the screen it covered.
        if (getActivityCount() == 1) {
            Intent it = new Intent(LoginLockActivity.this, UAPLoad.class);
            it.putExtra("AUTO_LOGIN", true);
            startActivity(it);
        }

        finish();
    }

    /**
     * 获取Activity栈中Activity的数量
     *
     * @return int
     */
    private int getActivityCount() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. numActivities counts every activity in that task,
        // including this one.
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        RunningTaskInfo info = list.get(0);
        int count = info.numActivities;
        return count;
    }

    /**
     * 验证失败
     */
    private void verifyFailed() {

        // Clearing the auto-login flag and the saved password makes UAPLoad ask for credentials
        // again.
        SharedPreferences.Editor sped = sp.edit();
        sped.putBoolean("emmauto", false);
        sped.putString("emmpwd", "");
        sped.apply();
        startActivity(new Intent(LoginLockActivity.this, UAPLoad.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key on key down leaves the verify paths as the only ways out of this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
