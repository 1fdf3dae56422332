/*
 * Drives SMS-code login against a local PortalServer that is started before each test and stopped
 * after it. setUp opens the login screen, taps its code-login entry, builds CodeLogin from the
 * intent that tap started, and waits until the captcha image is drawn and the server holds a
 * captcha code for the screen's uuid. sendCode fills in the phone and that captcha and taps the
 * view that asks for an SMS. Because the server records each code it issues, the tests can type
 * the real code. One test follows a success through LoadingActivity to MainActivity, and the other
 * checks each refusal path.
 */
package com.galnovex.uap.home;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.LoadingActivity;
import com.galnovex.activity.MainActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {
    /**
     * A new server is used for each test, so issued captcha and SMS codes never carry over between
     * tests.
     */
    private PortalServer server;
    private CodeLogin screen;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class).setup().get();
        login.findViewById(R.id.code_layout).performClick();
        screen = Robolectric.buildActivity(CodeLogin.class, nextScreen(login)).setup().get();
        ImageView captcha = screen.findViewById(R.id.codes_img);
        // The captcha code is keyed by screen.uuid, and sendCode reads it under that key, so setUp
        // must not return before the server holds it.
        assertTrue(waitFor(() -> captcha.getDrawable() != null && server.captchaCode(screen.uuid) != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns true only when a dialog is still showing and its notice_tv text equals the given
     * text exactly. Dialogs without a notice_tv are skipped.
     */
    private static boolean noticeShown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.notice_tv) != null
                    && text.equals(((TextView) d.findViewById(R.id.notice_tv)).getText().toString())) return true;
        return false;
    }

    private void sendCode(String phone) {
        type(R.id.phone_et, phone);
        // Reads the server's current captcha for this screen. After a refresh, the caller must
        // wait for the new one first.
        type(R.id.codes_et, server.captchaCode(screen.uuid));
        // time_tv acts as both the send button and the countdown label.
        screen.findViewById(R.id.time_tv).performClick();
    }

    @Test
    public void smsCodeLogsInAndReachesMainScreen() throws Exception {
        sendCode("13800000001");
        TextView time = screen.findViewById(R.id.time_tv);
        // A request counts as sent once the server holds an SMS code for the phone and time_tv is
        // disabled for the countdown.
        assertTrue(waitFor(() -> server.smsCode("13800000001") != null && !time.isEnabled()));
        // The pattern matches 50 to 59 seconds left, read shortly after the send.
        assertTrue(waitFor(() -> time.getText().toString().matches("5\\d秒后重新获取")));

        // coed_et is the SMS code field on this screen, separate from codes_et, which holds the
        // captcha.
        type(R.id.coed_et, server.smsCode("13800000001"));
        screen.findViewById(R.id.btnLogin).performClick();
        // A one-slot array lets the polled lambda store the intent it finds, because the lambda
        // can only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(screen)) != null));
        assertEquals(LoadingActivity.class.getName(), next[0].getComponent().getClassName());

        // The loading screen is built from that intent and then polled in the same way for the
        // screen it opens next.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next[0]).setup().get();
        assertTrue(waitFor(() -> (next[0] = nextScreen(loading)) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void badPhoneAndWrongCodeAreRefused() throws Exception {
        // An empty phone is refused on the screen itself with a toast, so no waiting is needed.
        sendCode("");
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());

        // A number starting with 2 gets past the empty check but is refused with a notice dialog,
        // and the server issues no SMS code for it.
        sendCode("23800000001");
        assertTrue(waitFor(() -> noticeShown("手机号格式不正确")));
        assertNull(server.smsCode("23800000001"));

        screen.findViewById(R.id.codes_img).performClick();
        // Tapping the captcha image fetches a new captcha, and the next send waits until the
        // server holds it.
        assertTrue(waitFor(() -> server.captchaCode(screen.uuid) != null));
        sendCode("13800000001");
        assertTrue(waitFor(() -> server.smsCode("13800000001") != null));
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(R.id.coed_et, "000000".equals(server.smsCode("13800000001")) ? "111111" : "000000");
        screen.findViewById(R.id.btnLogin).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code leaves the user on this screen, with no next screen started.
        assertNull(nextScreen(screen));
    }
}
