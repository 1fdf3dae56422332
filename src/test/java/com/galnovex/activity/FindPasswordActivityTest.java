/*
 * Drives the forgotten-password flow end to end against a local portal server under Robolectric.
 * setUp opens the login screen, clicks its find-password entry and builds the phone-entry screen
 * from the intent that click started. findPassword submits an account, builds the reset screen,
 * copies the server's captcha answer into it and requests an SMS code. submit then pairs that code
 * with the new password typed twice. The tests read codes straight from the server, so each step
 * waits until the server has issued them before moving on.
 */
package com.galnovex.activity;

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
import com.galnovex.uap.home.UAPLoad;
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
public class FindPasswordActivityTest {
    private PortalServer server;
    private EnterPhoneActivity enter;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = PortalTestSupport.startServer();
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class).setup().get();
        login.findViewById(R.id.find_psw_layout).performClick();
        // The phone-entry screen is built from the intent that the click on find_psw_layout
        // started, as navigation would hand it over.
        enter = Robolectric.buildActivity(EnterPhoneActivity.class, nextScreen(login)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches every dialog Robolectric recorded as shown. A dialog counts only while it is still
     * showing and has a notice_tv whose text equals the given text exactly.
     */
    private static boolean noticeShown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.notice_tv) != null
                    && text.equals(((TextView) d.findViewById(R.id.notice_tv)).getText().toString())) return true;
        return false;
    }

    /**
     * Returns the reset screen only after both a captcha and an SMS code exist on the server. Each
     * wait is asserted, so a stalled step fails here rather than in a later check.
     */
    private FindPasswordActivity findPassword(String account) throws InterruptedException {
        ((EditText) enter.findViewById(R.id.way)).setText(account);
        enter.findViewById(R.id.next).performClick();
        // The one-element array lets the lambda store the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(enter)) != null));
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next[0]).setup().get();
        ImageView captcha = find.findViewById(R.id.codes_img);
        // The captcha image and the server's record for this screen's uuid must both be present
        // before the answer can be copied in.
        assertTrue(waitFor(() -> captcha.getDrawable() != null && server.captchaCode(find.uuid) != null));
        ((EditText) find.findViewById(R.id.codes_et)).setText(server.captchaCode(find.uuid));
        find.findViewById(R.id.time_tv).performClick();
        // The code is looked up by phone number, not by what was typed: both the account name and
        // the number used in these tests lead to the same number.
        assertTrue(waitFor(() -> server.smsCode("13800000001") != null));
        return find;
    }

    private static void submit(FindPasswordActivity find, String code, String pw, String again) {
        ((EditText) find.findViewById(R.id.code_et)).setText(code);
        ((EditText) find.findViewById(R.id.new_psw)).setText(pw);
        ((EditText) find.findViewById(R.id.sure_psw)).setText(again);
        find.findViewById(R.id.commit).performClick();
    }

    @Test
    public void smsResetReplacesThePassword() throws Exception {
        FindPasswordActivity find = findPassword("zhangsan");
        // The notice masks the middle four digits of the number the code was sent to.
        assertEquals("向138****0001发送验证码", ((TextView) find.findViewById(R.id.notice)).getText().toString());
        submit(find, server.smsCode("13800000001"), "newpw789", "newpw789");
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(find)) != null));
        assertEquals(UAPLoad.class.getName(), next[0].getComponent().getClassName());
        assertEquals("null", server.lastQuery("/icop-ma-web/user/checkAndSave"));  // the new password is not in the address

        // The login screen that the reset returned to is tried with the old password, which must
        // now be refused, while the new password logs in.
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class, next[0]).setup().get();
        ((EditText) login.findViewById(R.id.txtUser)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(PortalTestSupport.login("zhangsan", "newpw789"));
    }

    @Test
    public void unknownAccountMismatchAndWrongCodeAreRefused() throws Exception {
        ((EditText) enter.findViewById(R.id.way)).setText("nobody");
        // An unknown account raises a notice dialog and starts no screen.
        enter.findViewById(R.id.next).performClick();
        assertTrue(waitFor(() -> noticeShown("用户不存在")));
        assertNull(nextScreen(enter));

        FindPasswordActivity find = findPassword("13800000001");
        // Mismatched passwords are caught on the screen itself, so the toast is checked at once
        // without waiting.
        submit(find, server.smsCode("13800000001"), "newpw789", "other");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot equal the issued one: if the issued code happens to be 000000,
        // 111111 is used instead.
        String wrong = "000000".equals(server.smsCode("13800000001")) ? "111111" : "000000";
        submit(find, wrong, "newpw789", "newpw789");
        assertTrue(waitFor(() -> noticeShown("验证码错误")));
        // After the wrong-code notice no screen has been started, so the flow stays on the reset
        // screen.
        assertNull(nextScreen(find));
    }
}
