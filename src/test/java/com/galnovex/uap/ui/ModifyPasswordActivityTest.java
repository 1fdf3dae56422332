/*
 * Tests the password-change screen against a portal server that is started before each test and
 * stopped after it. The test logs in, reaches the screen through the safety settings row, and then
 * submits a series of forms on the same screen. Each local check rejects its case with a toast. A
 * wrong old password is refused by the server and starts no screen. A correct submission moves on
 * to the login screen, and the server then accepts the new password.
 */
package com.galnovex.uap.ui;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.SafetyConfigActivity;
import com.galnovex.uap.home.UAPLoad;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the old, new and confirm fields and taps commit. The same screen instance is reused, so
     * each call overwrites the texts from the previous one.
     */
    private static void commit(ModifyPasswordActivity screen, String old, String pw, String again) {
        ((EditText) screen.findViewById(R.id.old_psw)).setText(old);
        ((EditText) screen.findViewById(R.id.new_psw)).setText(pw);
        ((EditText) screen.findViewById(R.id.sure_psw)).setText(again);
        screen.findViewById(R.id.commit).performClick();
    }

    @Test
    public void fieldsAreCheckedThenThePasswordChanges() throws Exception {
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
        SafetyConfigActivity safety = Robolectric.buildActivity(SafetyConfigActivity.class).setup().get();
        safety.findViewById(R.id.modifypsw_layout).performClick();
        // nextScreen(safety) returns the intent the settings row started, so the password screen
        // is built with the extras the app itself passed.
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, nextScreen(safety)).setup().get();

        commit(screen, "", "newpw789", "newpw789");
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        commit(screen, "123456", "", "");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        // In this case the two new entries differ only in their last character.
        commit(screen, "123456", "newpw789", "newpw788");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        commit(screen, "654321", "newpw789", "newpw789");
        // A wrong old password needs a server round trip, so the toast is polled with waitFor
        // instead of being read at once. No next screen may follow the refusal.
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextScreen(screen));

        commit(screen, "123456", "newpw789", "newpw789");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started intent out of the wait.
        assertTrue(waitFor(() -> (next[0] = nextScreen(screen)) != null));
        assertEquals(UAPLoad.class.getName(), next[0].getComponent().getClassName());
        // Logging in again with the new password shows the change reached the server and not only
        // the UI.
        assertNotNull(PortalTestSupport.login("zhangsan", "newpw789"));
    }
}
