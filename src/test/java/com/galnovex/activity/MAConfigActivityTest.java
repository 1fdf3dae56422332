/*
 * Tests the server address screen from two entry points. From the login screen, an empty port is
 * refused with a toast. A host and the running server's port are then stored and become the base
 * URL, and the screen finishes without starting another. From the settings screen after logging
 * in, saving returns to login with an exit flag and ends the session. tokenValid checks the
 * session by asking the server directly.
 */
package com.galnovex.activity;

import static com.draveto.mobile.portal.PortalTestSupport.login;
import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.startServer;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.ui.SetActivity;
import com.galnovex.uap.util.SP;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import com.draveto.mobile.portal.PortalTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The server address settings, from the login screen and from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MAConfigActivityTest {
    private PortalServer server;

    @Before
    public void freshEventBus() throws Exception {
        PortalTestSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        // Null-checked because each test starts the server itself, so a test that fails before
        // that point has no server to stop.
        if (server != null) server.stop();
    }

    @Test
    public void fromTheLoginEmptyAddressIsRefusedAndSavingSetsTheServer() throws Exception {
        server = startServer();
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class).setup().get();
        login.findViewById(R.id.set_layout).performClick();
        Intent open = nextScreen(login);
        assertEquals(MAConfigActivity.class.getName(), open.getComponent().getClassName());
        MAConfigActivity config = Robolectric.buildActivity(MAConfigActivity.class, open).setup().get();
        assertEquals("127.0.0.1", ((EditText) config.findViewById(R.id.txtip)).getText().toString());

        ((EditText) config.findViewById(R.id.txtport)).setText("");
        config.findViewById(R.id.btnLogin).performClick();
        // The main looper is run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ip或端口不能为空", ShadowToast.getTextOfLatestToast());
        // The screen stays open after a refused save.
        assertFalse(config.isFinishing());

        ((EditText) config.findViewById(R.id.txtip)).setText("localhost");
        ((EditText) config.findViewById(R.id.txtport)).setText(String.valueOf(server.port()));
        config.findViewById(R.id.btnLogin).performClick();
        assertEquals("localhost", SP.readString("host"));
        assertEquals("http://localhost:" + server.port(), Global.url_head);
        assertTrue(config.isFinishing());
        // From the login entry, saving just finishes the screen and starts nothing.
        assertNull(nextScreen(config));
    }

    @Test
    public void fromSettingsSavingLogsOutAndReturnsToTheLogin() throws Exception {
        server = startServer();
        login("zhangsan", "123456");
        // The authority is kept before leaving settings, so its session can be checked after the
        // logout.
        String authority = Global.authority;
        assertTrue(tokenValid(authority));
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.config_layout).performClick();
        Intent open = nextScreen(settings);
        assertEquals(MAConfigActivity.class.getName(), open.getComponent().getClassName());
        MAConfigActivity config = Robolectric.buildActivity(MAConfigActivity.class, open).setup().get();

        // Saving with the fields left unchanged is enough to log out.
        config.findViewById(R.id.btnLogin).performClick();
        Intent next = nextScreen(config);
        assertEquals(UAPLoad.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isExit", false));
        // The session's end is polled for, since it need not have happened by the time the login
        // intent appears.
        assertTrue(waitFor(() -> !tokenValid(authority)));
    }

    /** Asks the server whether the session of this authority is still open. */
    private boolean tokenValid(String authority) {
        try {
            // The authority goes in a request header. The reply text is searched for tokenValid
            // set to true, and any other reply counts as closed.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/icop-ma-web/login/tokenValid").openConnection();
            c.setRequestProperty("authority", authority);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"tokenValid\":true");
            }
        } catch (Exception e) {
            // Any connection or read failure fails the test rather than counting as a closed
            // session.
            throw new AssertionError(e);
        }
    }
}
