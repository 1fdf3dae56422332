/*
 * Sets a gesture password by asking for the same pattern twice. The first valid drawing's hash is
 * held in memory. A matching second drawing stores the hash under the ACache key "GesturePw" and
 * sets "isGesture" in the "UAPHomeConfigure" preferences, then finishes with result 16. A mismatch
 * starts over from the first drawing. Patterns shorter than four dots are rejected without
 * touching that state. Back finishes with result 17.
 */
package com.galnovex.gesturelock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.draveto.mobile.portal.R;

import java.util.List;

/**
 * Draw a gesture twice to set it. Saves its hash as ACache "GesturePw" and "isGesture"=true, then
 * returns result code 16; Back returns 17.
 */
public class CreateGestureActivity extends Activity {
    private TextView messageTv;
    private LockPatternView lockPatternView;
    /**
     * Hash of the first accepted drawing; null while waiting for it.
     */
    private byte[] first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        messageTv = (TextView) findViewById(R.id.messageTv);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a pending delayed clear, so it cannot wipe the drawing that is just
                // starting.
                lockPatternView.removePostClearPatternRunnable();
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                onPattern(pattern);
            }
        });
    }

    private void onPattern(List<LockPatternView.Cell> pattern) {
        // Three dots or fewer are rejected. The error pattern clears after 600 ms, and any first
        // drawing already held is kept.
        if (pattern.size() < 4) {
            messageTv.setText(R.string.gesture_less_error);
            lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
            // Leaves the red pattern visible long enough to be seen before it resets.
            lockPatternView.postClearPatternRunnable(600);
            return;
        }
        // Both drawings are compared by hash, so the stored value is the same form that
        // LockPatternUtil.checkPattern compares against.
        byte[] hash = LockPatternUtil.patternToHash(pattern);
        if (first == null) {
            first = hash;
            messageTv.setText(R.string.gesture_again);
            // Clears the first drawing after 300 ms, ready for the confirmation.
            lockPatternView.postClearPatternRunnable(300);
        } else if (java.util.Arrays.equals(first, hash)) {
            // The hash is stored before the result is set, so the caller sees the gesture already
            // saved when it gets code 16.
            ACache.get(this).put("GesturePw", hash);
            getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE).edit().putBoolean("isGesture", true).commit();
            setResult(16);
            finish();
        } else {
            // Dropping the first hash means the next drawing counts as a new first one.
            first = null;
            messageTv.setText(R.string.gesture_differ);
            lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
            lockPatternView.postClearPatternRunnable(600);
        }
    }

    @Override
    public void onBackPressed() {
        // Result 17 tells the caller the gesture was not set.
        setResult(17);
        finish();
    }
}
