/*
 * Drives the registration flows against a local PortalServer started for each test. The static
 * Global.json_name chooses the flow: registerEntry sets it, opens the login screen and taps
 * register, and tearDown puts it back to "yy". With "yy" and "yyjz", UserRegisterActivity leads to
 * RegisterCompanyActivity or RegisterCompanysActivity respectively. With "yyjzy", RegisterActivity
 * leads to RegisterInfoActivity. smsCode reads the captcha and the issued SMS code from the
 * server, so each flow can be finished for real. Each success is proven by logging in with the new
 * phone and password, and the last test covers refusals on the user form.
 */
package com.galnovex.uap.home;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.global.Global;
import java.util.function.Supplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // json_name is static, so without this reset a variant set in one test would leak into the
        // tests that follow.
        Global.json_name = "yy";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Reads the captcha on screen, asks for an SMS code for the phone and returns it as the phone shows it. */
    private String smsCode(Activity a, Supplier<String> uuid, String phone) throws InterruptedException {
        ImageView captcha = a.findViewById(R.id.codes_img);
        // The uuid comes through a Supplier and is read on every poll, so it always uses the
        // screen's current field value.
        assertTrue(waitFor(() -> captcha.getDrawable() != null && server.captchaCode(uuid.get()) != null));
        type(a, R.id.phone_et, phone);
        type(a, R.id.codes_et, server.captchaCode(uuid.get()));
        a.findViewById(R.id.time_tv).performClick();
        // The code counts as sent once the server has recorded one for this phone, and that
        // recorded code is what gets returned.
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        return server.smsCode(phone);
    }

    /**
     * Polls until the activity has started a next screen. The assertion fails if the wait gives up
     * first.
     */
    private static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(a)) != null));
        return next[0];
    }

    /**
     * Fills the fields both company forms share, with an email that passes the form's check.
     */
    private static void fillCompany(Activity a) {
        type(a, R.id.company_name_et, "新工程公司");
        type(a, R.id.province_et, "江苏");
        type(a, R.id.city_et, "南京");
        type(a, R.id.address_et, "中山路1号");
        type(a, R.id.contact_name_et, "钱七");
        type(a, R.id.contact_phone_et, "13900000009");
        type(a, R.id.contact_email_et, "qian@example.com");
    }

    /** The login screen's register entry, for the variant's flow. */
    private static Intent registerEntry(String variant) {
        // Set before the login screen is built, so the screens made after it see the chosen
        // variant.
        Global.json_name = variant;
        UAPLoad login = Robolectric.buildActivity(UAPLoad.class).setup().get();
        login.findViewById(R.id.register_layout).performClick();
        // This is the intent started by the register tap, or null if the tap started nothing.
        return nextScreen(login);
    }

    /** UAPLoad → UserRegisterActivity (phone, code, password) → the company form it starts. */
    private Intent userRegister(String variant, String phone, String password) throws InterruptedException {
        UserRegisterActivity user = Robolectric.buildActivity(UserRegisterActivity.class, registerEntry(variant)).setup().get();
        // The SMS code must be typed before the passwords are submitted, and smsCode needs this
        // screen's uuid to find the captcha.
        type(user, R.id.coed_et, smsCode(user, () -> user.uuid, phone));
        type(user, R.id.psw, password);
        type(user, R.id.psw_sure, password);
        user.findViewById(R.id.btnLogin).performClick();
        // The user form's submit leads to a company form, and its intent is returned so the caller
        // can check which form it is.
        return next(user);
    }

    @Test
    public void userRegistersACompanyAndLogsIn() throws Exception {
        Intent form = userRegister("yy", "13900000009", "abc12345");
        assertEquals(RegisterCompanyActivity.class.getName(), form.getComponent().getClassName());
        RegisterCompanyActivity company = Robolectric.buildActivity(RegisterCompanyActivity.class, form).setup().get();
        fillCompany(company);
        // On this form, industry and scale are typed as plain text through the EditText cast in
        // type, rather than picked from a list.
        type(company, R.id.industry_tv, "建筑业");
        type(company, R.id.scale_tv, "1-50人");
        tap(company.findViewById(R.id.sure));
        // A successful submit finishes the form, and the new account must then be able to log in.
        assertTrue(waitFor(company::isFinishing));
        assertNotNull(PortalTestSupport.login("13900000009", "abc12345"));
    }

    @Test
    public void companyFormWithIndustryAndScalePickers() throws Exception {
        Intent form = userRegister("yyjz", "13900000009", "abc12345");
        assertEquals(RegisterCompanysActivity.class.getName(), form.getComponent().getClassName());
        RegisterCompanysActivity company = Robolectric.buildActivity(RegisterCompanysActivity.class, form).setup().get();
        TextView industry = company.findViewById(R.id.industry_tv), scale = company.findViewById(R.id.scale_tv);
        // The industry field starts with "建筑业" shown before anything is picked.
        assertEquals("建筑业", industry.getText().toString());
        tap(industry);
        // Item 2 of the industry list gives "信息技术", and item 1 of the scale list below gives
        // "51-200人".
        pick(2);
        assertEquals("信息技术", industry.getText().toString());
        tap(scale);
        pick(1);
        assertEquals("51-200人", scale.getText().toString());

        fillCompany(company);
        // "qian@" is refused on the form with the 邮箱不合法 toast, and the form stays open for a
        // second try.
        type(company, R.id.contact_email_et, "qian@");
        tap(company.findViewById(R.id.sure));
        assertEquals("邮箱不合法", ShadowToast.getTextOfLatestToast());
        type(company, R.id.contact_email_et, "qian@example.com");
        tap(company.findViewById(R.id.sure));
        assertTrue(waitFor(company::isFinishing));
        assertNotNull(PortalTestSupport.login("13900000009", "abc12345"));
    }

    /** A user's tap on an xUtils-bound view: xUtils drops a click within 300 ms of the last one as a double tap. */
    private static void tap(android.view.View v) throws InterruptedException {
        // 400 ms is longer than the 300 ms window, so a tap right after another click still
        // counts.
        Thread.sleep(400);
        v.performClick();
    }

    private static void pick(int position) {
        // Takes the popup window shown most recently, which is the picker opened by the previous
        // tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.industry_lv);
        // Clicks the item with a null view, passing the position as both position and id.
        list.performItemClick(null, position, position);
        // Picking an item must close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void mobileCheckThenTeamRegistration() throws Exception {
        // The "yyjzy" variant starts with a phone check rather than the user form.
        Intent entry = registerEntry("yyjzy");
        assertEquals(RegisterActivity.class.getName(), entry.getComponent().getClassName());
        RegisterActivity check = Robolectric.buildActivity(RegisterActivity.class, entry).setup().get();
        type(check, R.id.coed_et, smsCode(check, () -> check.uuid, "13900000008"));
        check.findViewById(R.id.btnLogin).performClick();
        Intent info = next(check);
        assertEquals(RegisterInfoActivity.class.getName(), info.getComponent().getClassName());
        RegisterInfoActivity screen = Robolectric.buildActivity(RegisterInfoActivity.class, info).setup().get();
        type(screen, R.id.name_et, "孙八");
        type(screen, R.id.team_et, "八号团队");
        type(screen, R.id.ps_et, "sun12345");
        type(screen, R.id.ps_sure_et, "sun12345");
        screen.findViewById(R.id.btnLogin).performClick();
        // This flow signals success with the 注册成功 toast, and the account is then checked by
        // logging in.
        assertTrue(waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(PortalTestSupport.login("13900000008", "sun12345"));
    }

    @Test
    public void badEntriesAndWrongCodeAreRefused() throws Exception {
        UserRegisterActivity user = Robolectric.buildActivity(UserRegisterActivity.class, registerEntry("yy")).setup().get();
        String code = smsCode(user, () -> user.uuid, "13900000009");
        type(user, R.id.coed_et, code);
        type(user, R.id.psw, "abc12345");
        // Mismatched passwords are refused on the screen before any code check, with the 两次密码不一致
        // toast.
        type(user, R.id.psw_sure, "abc12346");
        user.findViewById(R.id.btnLogin).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(user, R.id.psw_sure, "abc12345");
        // Same rule as before: a code sure to differ from the one the server issued.
        type(user, R.id.coed_et, "000000".equals(code) ? "111111" : "000000");
        user.findViewById(R.id.btnLogin).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextScreen(user));
    }
}
