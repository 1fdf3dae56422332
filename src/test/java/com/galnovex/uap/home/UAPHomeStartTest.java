/*
 * Starts the launcher activity UAPHomeStart under different permission, overlay and stored
 * settings, and checks which screen it opens next. Runtime permissions are either granted up front
 * or refused by answering the platform's request intent. The floating-window permission is set
 * through ShadowSettings. startAndWait builds a new launcher and polls until it starts a next
 * screen. Stored SP flags for auto-login, gesture and fingerprint send the launcher to
 * LoginLockActivity instead of the login form.
 */
package com.galnovex.uap.home;

import static com.draveto.mobile.portal.PortalTestSupport.grantPermissions;
import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.draveto.mobile.portal.R;
import com.galnovex.activity.LoginLockActivity;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.SP;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import com.draveto.mobile.portal.PortalTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The launcher's splash and permission onboarding, then the login or the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class UAPHomeStartTest {

    @Before
    public void freshEventBus() throws Exception {
        PortalTestSupport.freshEventBus();
    }

    @Test
    public void startReachesTheLoginForm() throws Exception {
        // With permissions and overlays both allowed, no prompt appears and the launcher goes
        // straight to the login form.
        grantPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        Intent next = startAndWait();
        assertEquals(UAPLoad.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(UAPLoad.class, next).setup().get();
        // Each of the six login controls must be shown, not merely present.
        for (int id : new int[] {R.id.txtUser, R.id.txtPwd, R.id.auto_layout, R.id.set_layout, R.id.find_psw_layout, R.id.btnLogin}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void deniedPermissionsShowTheWarningThenTheLogin() throws Exception {
        // Permissions are not granted here, so the launcher must ask the platform for them.
        ShadowSettings.setCanDrawOverlays(true);
        UAPHomeStart start = Robolectric.buildActivity(UAPHomeStart.class).setup().get();
        // Running the main looper lets the posted work that sends the permission request happen.
        shadowOf(Looper.getMainLooper()).idle();
        // The platform's permission dialog: the user refuses all it asks for.
        Intent ask = shadowOf(start).getNextStartedActivity();
        // Robolectric models the permission request as a started activity, and the reply must
        // carry the same names along with one result for each.
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] refused = new int[names.length];
        // -1 is PackageManager.PERMISSION_DENIED, which here marks every requested permission as
        // refused.
        Arrays.fill(refused, -1);
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
        // Runs the looper again so the launcher handles the refusal before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof YYWarn && warn.isShowing());
        assertEquals("使用录音和读写权限时需要手动开启", ((TextView) warn.findViewById(R.id.notice)).getText().toString());
        // Dismissing the warning lets the launcher go on to the login form.
        warn.findViewById(R.id.know).performClick();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(start)) != null));
        assertEquals(UAPLoad.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void floatingWindowDeclinedWithDontAskAgainIsNotAskedNextStart() throws Exception {
        grantPermissions();
        // Overlays are not allowed, so the launcher shows its floating-window prompt.
        ShadowSettings.setCanDrawOverlays(false);
        UAPHomeStart start = Robolectric.buildActivity(UAPHomeStart.class).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.auto_layout).performClick(); // "don't ask again"
        // Cancelling after ticking the option leads to a YYWarn that explains the permission must
        // be turned on by hand.
        prompt.findViewById(R.id.cancel).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof YYWarn));
        assertEquals("消息悬浮通知需要手动开启悬浮窗权限",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.know).performClick();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(start)) != null));
        assertEquals(UAPLoad.class.getName(), next[0].getComponent().getClassName());

        // Shown dialogs are cleared first, so any prompt from the second start would be seen. With
        // overlays still off, that start shows no dialog and opens the login form.
        ShadowDialog.reset();
        assertEquals(UAPLoad.class.getName(), startAndWait().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoLoginWithGestureOrFingerprintGoesToTheLockScreen() throws Exception {
        grantPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        // SP values persist between the launcher starts within this test.
        SP.writeBase("emmauto", true);
        SP.writeBase("isGesture", true);
        Intent next = startAndWait();
        assertEquals(LoginLockActivity.class.getName(), next.getComponent().getClassName());
        // With gesture login on, onlyFinger is false and the lock screen shows its gesture layout.
        assertFalse(next.getBooleanExtra("onlyFinger", false));
        Activity lock = Robolectric.buildActivity(LoginLockActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_gesture).getVisibility());

        // With gesture off and fingerprint on, the lock screen is asked for fingerprint only.
        SP.writeBase("isGesture", false);
        SP.writeBase("isFinger", true);
        next = startAndWait();
        assertEquals(LoginLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("onlyFinger", false));
    }

    private static Intent startAndWait() throws InterruptedException {
        // Builds a new launcher on each call, so every call reads the current SP and permission
        // state.
        UAPHomeStart start = Robolectric.buildActivity(UAPHomeStart.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(start)) != null));
        return next[0];
    }
}
