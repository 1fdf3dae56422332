package com.draveto.mobile.portal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.util.SP;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared by the portal tests: the server stand-in, the address setting, waiting for replies, a login. */
public final class PortalTestSupport {
    private PortalTestSupport() {}

    /** Starts the portal server stand-in and points the app at it, as a user does in MAConfigActivity. */
    public static PortalServer startServer() throws Exception {
        freshEventBus();
        freshFileProvider();
        grantPermissions();
        PortalServer server = new PortalServer(Global.COMMON_PSW_STR);
        int port = server.start();
        SP.writeBase("host", "127.0.0.1");
        SP.writeBase("port", String.valueOf(port));
        Global.url_head = "http://127.0.0.1:" + port;
        return server;
    }

    /**
     * A fresh default EventBus. Its main-thread poster stays blocked for good when an earlier test
     * ended with a delivery still queued on the main looper (Robolectric drops that message), and
     * it still holds the earlier tests' screens as subscribers.
     */
    public static void freshEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; every test has its own storage
     * folders, so the cache of an earlier test would refuse this test's files.
     */
    public static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The user allows what the screens ask for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Logs in on the login screen as a user does; returns the screen and the activity it started (or null). */
    public static Intent login(String user, String password) throws InterruptedException {
        ActivityController<UAPLoad> controller = Robolectric.buildActivity(UAPLoad.class).setup();
        UAPLoad screen = controller.get();
        ((EditText) screen.findViewById(R.id.txtUser)).setText(user);
        ((EditText) screen.findViewById(R.id.txtPwd)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen(screen)) != null);
        return next[0];
    }

    /** The next screen an activity started, passing over the platform's permission dialogs. */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
        }
        return next;
    }
}
