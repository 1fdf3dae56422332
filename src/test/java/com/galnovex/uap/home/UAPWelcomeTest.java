/*
 * Checks that UAPWelcome asks for device-admin rights for deviceAdminReceiver when it is created,
 * and how it reacts to the answer. A grant raises a toast, leaves the screen open and stops later
 * screens from asking again; a refusal finishes the screen.
 */
package com.galnovex.uap.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.galnovex.uap.emm.util.deviceAdminReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UAPWelcomeTest {
    private final ComponentName admin = new ComponentName(RuntimeEnvironment.getApplication(), deviceAdminReceiver.class);
    private final DevicePolicyManager dpm =
            (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);

    /**
     * Reads the screen's next started Intent and asserts that it is the add-device-admin request
     * naming this receiver. It returns that Intent so a result can be fed back against it.
     */
    private Intent request(UAPWelcome welcome) {
        Intent request = shadowOf(welcome).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        return request;
    }

    @Test
    public void activationIsRequestedAndGranted() {
        UAPWelcome welcome = Robolectric.buildActivity(UAPWelcome.class).setup().get();
        Intent request = request(welcome);
        // The admin is made active before the result is delivered, so the screen's check after
        // RESULT_OK finds it granted.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());

        // With the admin already active, a second UAPWelcome starts nothing.
        assertNull(shadowOf(Robolectric.buildActivity(UAPWelcome.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void declinedActivationClosesTheScreen() {
        UAPWelcome welcome = Robolectric.buildActivity(UAPWelcome.class).setup().get();
        // RESULT_CANCELED is delivered with no admin set.
        shadowOf(welcome).receiveResult(request(welcome), Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());
    }
}
