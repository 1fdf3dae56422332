/*
 * Drives the password login screen under Robolectric against a local PortalServer, started in each
 * test and stopped in tearDown. It checks what each outcome leaves behind: the SharedPreferences
 * session, the Global fields, the app catalogue in the GreenDao store, the offline package on disk
 * and the next screen started. Every login goes through submit, which builds a fresh UAPLoad,
 * types the credentials, clicks login and idles the main looper. Server replies can land after
 * that, so next and await poll for the started Intent or toast. Global.json_name is a static
 * shared between tests, which is why tearDown sets it back to "yy".
 */
package com.galnovex.uap.home;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.startServer;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.FindPasswordActivity;
import com.galnovex.activity.LoadingActivity;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.ui.ModifyPasswordActivity;
import com.galnovex.uap.ui.SetActivity;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.SP;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import com.draveto.mobile.portal.PortalTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login on UAPLoad and the version check it makes. */
@RunWith(RobolectricTestRunner.class)
public class UAPLoadTest {
    /**
     * Each test sets this when it starts its server, and tearDown stops it if it is set.
     */
    private PortalServer server;

    @Before
    public void freshEventBus() throws Exception {
        // Runs before every test, ahead of any activity being built in it.
        PortalTestSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        // Restores the default variant, because bothLoginLayoutsByVariant sets this static to
        // "ixc" and later tests in the same run would otherwise build the other layout.
        Global.json_name = "yy";
        if (server != null) server.stop();
    }

    @Test
    public void passwordLoginSetsTheSessionLoadsOfflinePackagesAndOpensMain() throws Exception {
        server = startServer();
        // The first login goes to the loading screen because the offline package is not on disk
        // yet; next waits until that Intent is started.
        Intent loading = next(submit("zhangsan", "123456"));
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("zhangsan", SP.readString("emmusercode"));
        assertEquals("u001", SP.readString("userid"));
        assertEquals("Sample", Global.companyName);
        assertFalse(Global.token.isEmpty());
        assertTrue(Global.onLineIM); // IM info fetched and the IM account logged in
        // The catalogue: the nine apps but the offline package.
        assertEquals(8, GreenDaoManager.getInstance().getNewSession().getAppCacheDao().count());

        // Building LoadingActivity from the Intent that login produced fetches the offline package
        // before MainActivity starts. The unpacked index.html and the version "1.0" saved under
        // the key "forms" show the download happened.
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get())
                .getComponent().getClassName());
        assertTrue(new File(Global.html_path + "forms/index.html").exists());
        assertEquals("1.0", SP.readString("forms"));
        // The package is current now: the next login opens the main screen directly.
        assertEquals(MainActivity.class.getName(), next(submit("zhangsan", "123456")).getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        server = startServer();
        submit("zhangsan", "");
        // This is checked at once after submit, with no await, so this toast comes from the
        // main-thread click handling rather than from a server reply.
        assertEquals("抱歉，用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        UAPLoad screen = submit("zhangsan", "654321");
        // A wrong password needs the server's answer, so this waits for the toast instead of
        // reading it at once.
        assertTrue(await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextScreen(screen));
        // No user code is stored after the refusal.
        assertTrue(SP.readString("emmusercode").isEmpty());
        assertNull(SP.readObject("PASSWORD", null));  // a refused login keeps no session
    }

    @Test
    public void offlineLoginUsesTheSavedSession() throws Exception {
        server = startServer();
        // The first login is online and stores the session that the offline path later checks
        // against.
        next(submit("zhangsan", "123456"));
        String token = Global.token;
        server.stop();
        // Stopping the server and removing the active network makes the next login take the
        // offline branch.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Cleared so the later equality shows that the token was restored from the saved session
        // and did not just stay in memory.
        Global.token = null;

        UAPLoad screen = submit("zhangsan", "000000");
        // The offline refusal raises a different toast text from the online wrong-password case.
        assertTrue(await(() -> "用户名密码不匹配".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextScreen(screen));

        assertEquals(LoadingActivity.class.getName(), next(submit("zhangsan", "123456")).getComponent().getClassName());
        assertEquals(token, Global.token);
        // onLineLogin stays false because this login never reached the server.
        assertFalse(Global.onLineLogin);
    }

    @Test
    public void autoLoginWithTheSavedPasswordAtTheSameVersion() throws Exception {
        server = startServer();
        installedVersion("9.9.9"); // the server's version: no update to offer
        // These three saved values make UAPLoad log in by itself on creation, with no typing or
        // click.
        SP.writeBase("emmauto", true);
        SP.writeBase("editname", "zhangsan");
        SP.writeBase("emmpwd", "123456");
        Intent loading = next(Robolectric.buildActivity(UAPLoad.class).setup().get());
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // version_tv belongs to the update notice, so no shown dialog having it means no update
        // was offered.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.version_tv));

        // The settings' version row says so, where the code says it.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The version row asks the server again; with 9.9.9 installed, the answer is the
        // up-to-date toast.
        settings.findViewById(R.id.version_layout).performClick();
        assertTrue(await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void defaultOrExpiredPasswordPromptsForAChange() throws Exception {
        server = startServer();
        UAPLoad screen = submit("lisi", "abc123"); // reply code 401
        // A 401 reply shows a YYWarn dialog. Its know button leads to FindPasswordActivity,
        // carrying the user's phone number as the "phone" extra.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof YYWarn));
        ShadowDialog.getLatestDialog().findViewById(R.id.know).performClick();
        Intent change = nextScreen(screen);
        assertEquals(FindPasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000002", change.getStringExtra("phone"));

        screen = submit("zhaoliu", "zl2024"); // loginStatus "2"
        // Status "2" shows a dialog whose notice text mentions a password change. Its sure button
        // opens ModifyPasswordActivity.
        assertTrue(await(() -> {
            TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.notice);
            return notice != null && notice.getText().toString().contains("修改密码");
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void bothLoginLayoutsByVariant() throws Exception {
        server = startServer();
        // The default "yy" layout shows both code_layout and register_layout.
        Activity yy = Robolectric.buildActivity(UAPLoad.class).setup().get();
        assertTrue(yy.findViewById(R.id.code_layout).isShown());
        assertTrue(yy.findViewById(R.id.register_layout).isShown());

        // With the variant switched, the freshly built screen has no code_layout. txtUser still
        // exists, so submit can fill it in and the login still reaches the loading screen.
        Global.json_name = "ixc";
        UAPLoad other = submit("zhangsan", "123456");
        assertNull(other.findViewById(R.id.code_layout));
        assertTrue(other.findViewById(R.id.txtUser).isShown());
        assertEquals(LoadingActivity.class.getName(), next(other).getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUpdateDownloadsItAndAsksTheInstaller() throws Exception {
        server = startServer(); // serves 9.9.9; the app is 1.0
        UAPLoad screen = Robolectric.buildActivity(UAPLoad.class).setup().get();
        // The update notice appears without any click because the server's version is newer than
        // the app's.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("9.9.9版本", ((TextView) notice.findViewById(R.id.version_tv)).getText().toString());
        // Confirming downloads the apk. The next Intent is the installer's ACTION_VIEW with the
        // package-archive MIME type, the progress text reads 100% and the file is non-empty.
        notice.findViewById(R.id.sure).performClick();

        Intent install = next(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pb_tv)).getText().toString());
        assertTrue(new File(Global.download_path + "portal.apk").length() > 0);
    }

    /**
     * Builds a new UAPLoad on every call, so each login starts from a fresh screen. Idling runs
     * only what the click posted to the main looper; network replies may still arrive later.
     */
    private static UAPLoad submit(String user, String password) {
        UAPLoad screen = Robolectric.buildActivity(UAPLoad.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtUser)).setText(user);
        ((EditText) screen.findViewById(R.id.txtPwd)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The next screen the activity starts (past permission dialogs), waited for. */
    private static Intent next(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda hand out the Intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = nextScreen(activity)) != null));
        return next[0];
    }

    /** waitFor with room for a loaded machine: up to 30 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The short-circuit OR stops at the first wait that succeeds; it returns false only when
        // all three waits time out.
        return waitFor(condition) || waitFor(condition) || waitFor(condition);
    }

    private static void installedVersion(String version) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the versionName that the shadow package manager reports for this app, which is the
        // value the version check compares with the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }
}
