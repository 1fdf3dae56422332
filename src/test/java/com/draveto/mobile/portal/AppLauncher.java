package com.draveto.mobile.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.draveto.mobile.portal.server.PortalServer;
import com.draveto.mobile.portal.server.soap.OcrSoapServer;
import com.draveto.mobile.portal.server.tower.TowerStandIns;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.SP;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the portal under Robolectric: starts the server stand-ins, points the app's address
 * settings at them (SP host/port and Global.url_head, as MAConfigActivity does), launches the
 * MAIN/LAUNCHER activity of the manifest (com.galnovex.uap.home.UAPHomeStart) or
 * -Dlaunch.activity=FQCN, lets it run, saves a PNG of its window (-Dscreenshot=..., default
 * target/screenshot.png) and prints the visible texts and the next started activity.
 * -Djson_name=... picks the product variant (Global.json_name); -Dlaunch.deny=true refuses the
 * start's permission requests.
 * Run:  mvn -q test -Dtest=AppLauncher   (the name is outside surefire's *Test patterns)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        // ---- server stand-ins (stubs/server), each on a free port of 127.0.0.1 ------------------
        PortalServer server = new PortalServer(Global.COMMON_PSW_STR);
        String host = "127.0.0.1";
        String port = String.valueOf(server.start());
        TowerStandIns.start();      // tower API + MQTT broker; sets tower.api.url / tower.mqtt.host
        OcrSoapServer.start();      // tax and air-ticket SOAP services; sets peltavan.*.endpoint
        // -------------------------------------------------------------------------------------

        // The address setting a user makes in MAConfigActivity: SP host/port → Global.url_head.
        SP.writeBase("host", host);
        SP.writeBase("port", port);
        Global.url_head = "http://" + SP.readString("host") + ":" + SP.readString("port");
        Global.json_name = System.getProperty("json_name", Global.json_name);
        System.out.println("server:      " + Global.url_head + " (variant " + Global.json_name + ")");

        // The user allows what the start asks for (storage, recording, overlay), unless
        // -Dlaunch.deny=true: then the start's "permission denied" branch runs.
        if (!Boolean.getBoolean("launch.deny")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.RECORD_AUDIO);
            ShadowSettings.setCanDrawOverlays(true);
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("launch.activity",
                intent == null ? null : intent.getComponent().getClassName());
        if (name == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(app, name);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launching:   " + name);

        Activity activity = run((Class<? extends Activity>) Class.forName(name), intent);
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // Follow the start as the platform would: the screen the splash hands over to (the login form).
        for (int hops = 0; hops < 3 && activity.isFinishing(); hops++) {
            Intent next = PortalTestSupport.nextScreen(activity);
            if (next == null || next.getComponent() == null) break;
            System.out.println("screen:      " + activity.getClass().getName() + " -> " + next.getComponent().getClassName());
            printTexts(save(activity, new File(png.getPath().replace(".png", "-" + hops + ".png"))));
            activity = run((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        }

        View decor = save(activity, png);
        printTexts(decor);
        Intent next = PortalTestSupport.nextScreen(activity);
        if (next != null) System.out.println("started:     " + next);
        if (activity.isFinishing()) System.out.println("finishing:   true");
    }

    private static Activity run(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Let delayed work (the splash's 1 s hand-over, server replies on background threads) run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        return activity;
    }

    /** Saves a PNG of the activity's window and returns the window's view. */
    private static View save(Activity activity, File png) throws java.io.IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:  " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return decor;
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0) text = ((TextView) v).getHint();
            if (text != null && text.length() > 0) System.out.println("text:        " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
