/*
 * Checks the settings screen after a login against a portal server that is started before each
 * test and stopped after it. The header must show the account's display name, and each of three
 * rows must start its own screen. Quit must start the login screen with the isExit extra set. At
 * the end the controller is taken through pause, stop and destroy, so the screen's teardown also
 * runs.
 */
package com.galnovex.uap.ui;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.About;
import com.galnovex.activity.MAConfigActivity;
import com.galnovex.activity.RecommendActivity;
import com.galnovex.uap.home.UAPLoad;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndQuitGoesBackToLogin() throws Exception {
        // The login result is not asserted here, but the name check below relies on it having
        // succeeded.
        PortalTestSupport.login("zhangsan", "123456");
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity set = controller.get();
        // The name is read after setup, so onCreate has already filled it in.
        assertEquals("张三", ((TextView) set.findViewById(R.id.name)).getText().toString());

        set.findViewById(R.id.about_layout).performClick();
        assertEquals(About.class.getName(), next(set).getComponent().getClassName());
        set.findViewById(R.id.recommend_layout).performClick();
        assertEquals(RecommendActivity.class.getName(), next(set).getComponent().getClassName());
        set.findViewById(R.id.config_layout).performClick();
        assertEquals(MAConfigActivity.class.getName(), next(set).getComponent().getClassName());

        set.findViewById(R.id.quit).performClick();
        Intent login = next(set);
        assertEquals(UAPLoad.class.getName(), login.getComponent().getClassName());
        // The default passed is false, so an intent that lacks the isExit extra fails the test.
        assertTrue(login.getBooleanExtra("isExit", false));
        controller.pause().stop().destroy();
    }

    /**
     * Polls until the activity has started a screen and returns that intent. waitFor's result is
     * asserted, so a timeout fails the test instead of returning null.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(activity)) != null));
        return next[0];
    }
}
