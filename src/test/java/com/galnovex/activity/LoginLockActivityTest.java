/*
 * Tests that a gesture or fingerprint lock, once switched on in the safety settings, guards the
 * next app start. setUp fakes a phone with one task of one screen and one enrolled fingerprint,
 * then logs in with auto-login ticked and stores the deny flag. After that, the splash screen
 * built by nextStart hands over to the lock screen. draw turns a list of grid cells into one touch
 * stroke on the pattern view, and finger reaches the fingerprint shadow to make authentication
 * succeed or fail. Each unlock is confirmed by the lock screen finishing and starting the login
 * screen.
 */
package com.galnovex.activity;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.gesturelock.CreateGestureActivity;
import com.galnovex.gesturelock.LockPatternView;
import com.galnovex.uap.home.UAPHomeStart;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.util.SP;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LoginLockActivityTest {
    private PortalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // the phone: one task with one screen, a fingerprint sensor with one finger enrolled
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        finger().setIsHardwareDetected(true);
        finger().setDefaultFingerprints(1);
        // logged in with auto-login ticked, the floating-window prompt declined for good
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUser)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPwd)).setText("123456");
        // Auto-login is ticked before the login click, so the choice is part of that login.
        login.findViewById(R.id.auto_layout).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        // Waits until login has started its next screen before the tests build other screens.
        assertTrue(waitFor(() -> nextScreen(login) != null));
        SP.writeBase("deny", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShadowFingerprintManager finger() {
        // The shadow is extracted on each call from the application's fingerprint service, so the
        // settings made in setUp stay in effect for later calls.
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /** Draws through the given cells (0..8, row by row) with one finger. */
    private static void draw(Activity screen, int... cells) {
        LockPatternView v = screen.findViewById(R.id.lockPatternView);
        // The pattern is taken as a three-by-three square sized by the view's shorter side and
        // centred in it. For a 900 by 1200 view each cell is 300, x0 is 0 and y0 is 150.
        float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float x0 = (v.getWidth() - size * 3) / 2, y0 = (v.getHeight() - size * 3) / 2, x = 0, y = 0;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each point is the centre of its cell. Cell 5 is column 2, row 1, so with 300-pixel
            // cells it lands at x0 + 750, y0 + 450.
            x = x0 + size * (cells[i] % 3 + 0.5f);
            y = y0 + size * (cells[i] / 3 + 0.5f);
            // The first point presses down and each later one moves, all with the same time stamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release is at the last cell drawn; with no cells given, only this release at 0,0 is
        // sent.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next start: the splash decides, after its second, which screen comes. */
    private LoginLockActivity nextStart() throws InterruptedException {
        // A fresh splash is built each time, and the test fails here unless it hands over to the
        // lock screen.
        UAPHomeStart start = Robolectric.buildActivity(UAPHomeStart.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(start)) != null));
        assertEquals(LoginLockActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(LoginLockActivity.class, next[0]).setup().get();
    }

    private static String started(Activity a) {
        Intent next = nextScreen(a);
        // Returns null when the activity started nothing; otherwise returns the started class
        // name.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void gestureLockIsSetThenGuardsTheNextStart() throws Exception {
        SafetyConfigActivity safety = Robolectric.buildActivity(SafetyConfigActivity.class).setup().get();
        // Ticking the gesture switch starts the pattern creation screen.
        safety.findViewById(R.id.isgesture).performClick();
        Intent[] create = new Intent[1];
        assertTrue(waitFor(() -> (create[0] = nextScreen(safety)) != null));
        CreateGestureActivity gesture = Robolectric.buildActivity(CreateGestureActivity.class, create[0]).setup().get();
        // Drawing the same pattern twice confirms it, after which the creation screen finishes.
        draw(gesture, 0, 1, 2, 5, 8);
        draw(gesture, 0, 1, 2, 5, 8);
        assertTrue(gesture.isFinishing());
        // The two activities were built separately, so the creation result is handed back to the
        // settings screen by hand before the stored flag is checked.
        shadowOf(safety).receiveResult(create[0], shadowOf(gesture).getResultCode(), null);
        // Read with false as the default, so this passes only when the key was stored as true.
        assertTrue(app.getSharedPreferences("UAPHomeConfigure", 0).getBoolean("isGesture", false));

        LoginLockActivity lock = nextStart();
        // A different pattern shows the gesture error and leaves the lock open.
        draw(lock, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.gesture_error), ((TextView) lock.findViewById(R.id.messageTv)).getText().toString());
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5, 8);
        assertTrue(lock.isFinishing());
        assertEquals(UAPLoad.class.getName(), started(lock));

        lock = nextStart();
        lock.findViewById(R.id.forget_password).performClick();
        assertEquals(UAPLoad.class.getName(), started(lock));
        // Read with true as the default, so a missing emmauto key fails this check as well as a
        // true one.
        assertFalse(app.getSharedPreferences("UAPHomeConfigure", 0).getBoolean("emmauto", true));
    }

    @Test
    public void fingerprintLockIsSetThenGuardsTheNextStart() throws Exception {
        SafetyConfigActivity safety = Robolectric.buildActivity(SafetyConfigActivity.class).setup().get();
        safety.findViewById(R.id.isfinger).performClick();
        // Authentication for the setting is made to succeed, and the main looper then runs its
        // callback before the isFinger flag is checked.
        finger().authenticationSucceeds();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("UAPHomeConfigure", 0).getBoolean("isFinger", false));

        LoginLockActivity lock = nextStart();
        // A failed scan leaves the lock open, and only the later success finishes it and starts
        // login.
        finger().authenticationFails();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
        finger().authenticationSucceeds();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(UAPLoad.class.getName(), started(lock));
    }
}
