/*
 * Security settings screen with switches for a gesture lock and fingerprint login, plus entries to
 * change the password and redraw the gesture. State is kept in the "UAPHomeConfigure"
 * SharedPreferences. "isGesture" and "isFinger" drive the switches, "emmauto" must be true before
 * either switch can be turned on, and "isDialog" decides whether the fingerprint verification
 * dialog may open. Turning the fingerprint switch on starts Digitus listening and shows the
 * dialog; Digitus callbacks store the outcome, and setStatusByFinger resyncs the switch from
 * preferences. Digitus is initialised in onResume and released in onPause, so fingerprint
 * listening runs only while the screen is in front.
 */
package com.galnovex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.digitus.Digitus;
import com.galnovex.digitus.DigitusCallback;
import com.galnovex.digitus.DigitusErrorType;
import com.galnovex.digitus.ToastUtil;
import com.galnovex.gesturelock.ACache;
import com.galnovex.gesturelock.CreateGestureActivity;
import com.galnovex.uap.ui.ModifyPasswordActivity;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.switchbutton.SwitchButton;
import com.draveto.mobile.portal.R;

import java.util.Timer;
import java.util.TimerTask;

public class SafetyConfigActivity extends BaseActivity implements View.OnClickListener,DigitusCallback {
    private ImageView back;
    private RelativeLayout modifypsw_layout;
    private RelativeLayout setgesture_layout;
    private SwitchButton isgesture, isfinger;
    private SharedPreferences sp;
    private ACache aCache;
    private boolean gestureStatus;/**手势状态*/
    private boolean fingerStatus;/**指纹状态*/
    /**
     * Set when Digitus reports that no fingerprint is enrolled and cleared once it reports ready;
     * while set, the switch shows a hint instead of starting a scan.
     */
    private boolean isNeeded = false;
    /**
     * Last value read from "isDialog" in openVersityDialog.
     */
    private boolean isDialog;
    private boolean isSupport = true;//手机是否支持指纹功能
    private YYDialog finger_dialog;
    private View finger_verify;
    private TextView finger_status_tv, cancel_tv;
    /**
     * Records that the too-many-attempts lockout was hit, so the 30 s timer that re-allows the
     * dialog is scheduled only once; openVersityDialog resets it to false when the dialog actually
     * opens.
     */
    private boolean isTryMoreTimes;

   @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safetyconfig);
       // The preference file and the gesture cache must both exist before initView reads from
       // them.
       sp = getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
       aCache = ACache.get(this);
        initView();
       setListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        modifypsw_layout = (RelativeLayout) findViewById(R.id.modifypsw_layout);
        isgesture = (SwitchButton) findViewById(R.id.isgesture);
        isfinger = (SwitchButton) findViewById(R.id.isfinger);
        setgesture_layout = (RelativeLayout) findViewById(R.id.setgesture_layout);
        // With the gesture lock off, the stored gesture in ACache is blanked so no old pattern
        // remains.
        gestureStatus = sp.getBoolean("isGesture", false);
        if (gestureStatus) {
            isgesture.setProcess(1f);/**打开动画*/
            isgesture.setChecked(true);
        } else {
            aCache.put("GesturePw", "");
        }
        setLayoutByGesture();
        fingerStatus = sp.getBoolean("isFinger", false);
        if (fingerStatus) {
            isfinger.setProcess(1f);/**打开动画*/
            isfinger.setChecked(true);
        }
        // With fingerprint login off, "isDialog" is reset to true so the verification dialog can
        // open the next time.
        if (!fingerStatus) {
            sp.edit().putBoolean("isDialog", true).commit();
        }
        // The dialog content is inflated once here and reused by finger_dialog, which setListener
        // builds.
        finger_verify = LayoutInflater.from(this).inflate(R.layout.finger_verify_dialog, null);
        finger_status_tv = (TextView) finger_verify.findViewById(R.id.finger_status_tv);
        cancel_tv = (TextView) finger_verify.findViewById(R.id.cancel_tv);
        TextPaint paint = finger_status_tv.getPaint();
        paint.setFakeBoldText(true);
    }

    private void setListener() {
        back.setOnClickListener(this);
        modifypsw_layout.setOnClickListener(this);
        setgesture_layout.setOnClickListener(this);
        // Turning on opens gesture creation only if "isGesture" is not already set; turning off
        // clears the flag, hides the redraw row and blanks the stored pattern.
        isgesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    boolean gStatus = sp.getBoolean("isGesture", false);
                    if (!gStatus) {
                        openCreateGesture();
                    }
                } else {
                    sp.edit().putBoolean("isGesture", false).commit();
                    setLayoutByGesture();
                    aCache.put("GesturePw", "");
                }
            }
        });
        // Built 260 dp wide with a height that wraps the inflated verification view.
        finger_dialog = new YYDialog(this, finger_verify, Util.dip2px(260), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        finger_dialog.setAlpha(0.5f);
        // Cancelling verification stores fingerprint login as off and stops the sensor, and
        // setStatusByFinger turns the switch back off.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             finger_dialog.dismiss();
                                             sp.edit().putBoolean("isFinger", false).commit();
                                             setStatusByFinger();
                                             Digitus.get().stopListening();
                                         }
                                     }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the gesture switch from preferences on every return, because another screen may
        // have changed "isGesture".
        boolean gStatus = sp.getBoolean("isGesture", false);
        isgesture.setChecked(gStatus);
        setLayoutByGesture();
        // Digitus must be initialised before Digitus.get() is used in the listener below; onPause
        // calls deinit, so this runs again on each resume.
        Digitus.init(this, getString(com.wang.avi.R.string.app_name), 69, this);
        // Because the listener is attached here, the setChecked calls made in initView during
        // onCreate do not start a scan.
        isfinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // In every case setStatusByFinger then resets the switch from "isFinger", so it
                // stays on only after onDigitusAuthenticated has stored true; on an unsupported
                // device the toast is shown and the checks below still run.
                if (b == true) {
                    if (!isSupport) {
                        ToastUtil.showToast(SafetyConfigActivity.this,"当前设备不支持该功能");
                    }
                    boolean emmAuto = sp.getBoolean("emmauto", false);
                    if (emmAuto ) {
                        Digitus digitus = Digitus.get();
                        // isNeeded means no fingerprint is enrolled, so the user is sent to system
                        // settings instead of a scan being started.
                        if (!isNeeded) {
                            if (digitus != null) {
                                digitus.startListening();
                                openVersityDialog();
                            }
                        } else {
                            ToastUtil.showToast(SafetyConfigActivity.this,"请到系统设置界面录入指纹");
                        }
                    }else{
                        ToastUtil.showToast(SafetyConfigActivity.this,"使用该功能需要开启自动登录");
                    }
                    setStatusByFinger();
                } else {
                    // Turning off stops listening, clears fingerprint login and re-allows the
                    // dialog.
                    Digitus.get().stopListening();
                    sp.edit().putBoolean("isFinger", false).commit();
                    sp.edit().putBoolean("isDialog", true).commit();
                    setStatusByFinger();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the fingerprint sensor and closes the dialog whenever the screen leaves the
        // foreground; setStatusByFinger returns the switch to the stored value if verification was
        // in progress.
        Digitus.deinit();
        finger_dialog.dismiss();
        setStatusByFinger();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to Digitus.
        Digitus.get().handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDigitusReady(Digitus digitus) {
        isNeeded = false;
    }

    @Override
    public void onDigitusListening(boolean newFingerprint) {
    }

    @Override
    public void onDigitusAuthenticated(Digitus digitus) {
        // This is the only place that stores "isFinger" as true, and "isDialog" is set to false at
        // the same time.
        sp.edit().putBoolean("isFinger", true).commit();
        sp.edit().putBoolean("isDialog", false).commit();
        ToastUtil.showToast(this, "设置成功");
        finger_dialog.dismiss();
        setStatusByFinger();
        if (digitus != null) {
            digitus.stopListening();
        }
    }

    @Override
    public void onDigitusError(Digitus digitus, DigitusErrorType errType, Exception e) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.versity_shake);
        switch (errType) {
            // Mismatch and help errors keep the dialog open and shake the status text so the user
            // can try again.
            case FINGERPRINT_NOT_RECOGNIZED:
                finger_status_tv.setText("指纹不匹配");
                finger_status_tv.startAnimation(shake);
                break;
            // An unsupported sensor disables the dialog and makes the next switch-on show the
            // unsupported toast.
            case FINGERPRINTS_UNSUPPORTED:
                sp.edit().putBoolean("isDialog", false).commit();
                isSupport = false;
                break;
            case HELP_ERROR:
                finger_status_tv.setText("手指移动太快，请重试。");
                finger_status_tv.startAnimation(shake);
                break;
            // With no fingerprint enrolled, the switch is turned off and later attempts show the
            // enrolment hint.
            case REGISTRATION_NEEDED:
                isfinger.setChecked(false);
                isNeeded = true;
                break;
            // On lockout the dialog closes and "isDialog" stays false for 30000 ms until a timer
            // thread sets it back to true; the isTryMoreTimes check stops repeated lockout errors
            // from stacking timers.
            case UNRECOVERABLE_ERROR:
                ToastUtil.showToast(this, "尝试次数过多，请稍后重试。");
                finger_dialog.dismiss();
                sp.edit().putBoolean("isDialog", false).commit();
                if (!isTryMoreTimes) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sp.edit().putBoolean("isDialog", true).commit();
                        }
                    }, 30000);
                }
                isTryMoreTimes = true;
                break;
        }
    }

    /**
     * Makes the fingerprint switch mirror the stored "isFinger" flag; because the listener is
     * attached, switching off this way runs the off branch, which stops listening and re-allows
     * the dialog.
     */
    private void setStatusByFinger() {
        fingerStatus = sp.getBoolean("isFinger", false);
        if (fingerStatus) {
            isfinger.setChecked(true);
        } else {
            isfinger.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(back)) {
            finish();
        } else if (view.equals(modifypsw_layout)) {
            startActivity(new Intent(SafetyConfigActivity.this, ModifyPasswordActivity.class));
        } else if (view.equals(setgesture_layout)) {
            openCreateGesture();
        }
    }


    private void setLayoutByGesture() {
        gestureStatus = sp.getBoolean("isGesture", false);
        if (gestureStatus) {
            setgesture_layout.setVisibility(View.VISIBLE);
        } else {
            setgesture_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gesture creation requires "emmauto"; if it is set, the screen opens after a 200 ms timer
     * with request code 678, and otherwise the switch is forced back off.
     */
    private void openCreateGesture() {
        boolean emmauto = sp.getBoolean("emmauto", false);
        if (emmauto){
            final Intent intent = new Intent(this, CreateGestureActivity.class);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    startActivityForResult(intent, 678);
                }
            }, 200);
        }else{
            ToastUtil.showToast(SafetyConfigActivity.this,"使用该功能需要开启自动登录");
            isgesture.setChecked(false);
        }

    }

    /**
     * Shows the verification dialog only when "isDialog" allows it; a false value, as during the
     * lockout window, leaves the sensor listening with no dialog and sets isTryMoreTimes to true.
     */
    private void openVersityDialog() {
        isDialog = sp.getBoolean("isDialog", true);
        if (isDialog) {
            finger_status_tv.setText("请验证指纹");
            finger_dialog.show();
            isTryMoreTimes = false;
        } else {
            isTryMoreTimes = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are checked before the request code, so request 18 is handled only when the
        // result is neither 16 nor 17.
        if (resultCode == 16) {//设置手势密码成功
            setLayoutByGesture();
        } else if (resultCode == 17) {
            // If the switch was on, turning it off here runs its listener, which clears
            // "isGesture" and the stored pattern.
            isgesture.setChecked(false);
            setLayoutByGesture();
        } else if (requestCode == 18) {
            boolean gStatus = sp.getBoolean("isGesture", false);
            isgesture.setChecked(gStatus);
            setLayoutByGesture();
        }
    }


}
