package com.draveto.mobile.portal.wxapi;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.BindWxActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPLoad;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private PortalServer server;
    private UAPLoad login;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        // Cleared so that an openid saved by an earlier test does not carry over into this one.
        Global.openid = null;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The login screen is kept because the screen that follows a WeChat answer is read from
        // it, not from WXEntryActivity.
        login = Robolectric.buildActivity(UAPLoad.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the WeChat icon; returns the request the SDK sent to WeChat. */
    private Intent tapWeChat() {
        login.findViewById(R.id.wechat_icon).performClick();
        Intent req = nextScreen(login);
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        // The request's extras are rebuilt into a SendAuth.Req so that its scope can be checked.
        assertEquals("snsapi_userinfo", new SendAuth.Req(req.getExtras()).scope);
        return req;
    }

    /** WeChat answers the auth request: it starts the app's WXEntryActivity with the signed response. */
    private ActivityController<WXEntryActivity> answer(String code) {
        // The code decides the account: "wx-code-zhangsan" belongs to a bound user, while
        // "new-code" is unbound, and after binding the openid saved for it is
        // "wx-openid-new-code".
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return answer(resp);
    }

    private ActivityController<WXEntryActivity> answer(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The content, SDK version and package appear both in the extras and in the checksum call,
        // so any change must be made in both places.
        String content = "weixin://sendresp?appid=" + Global.APP_ID_WX;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }

    /**
     * Fails the test if nothing has been started within waitFor's 10 s.
     */
    private Intent next(android.app.Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(a)) != null));
        return next[0];
    }

    @Test
    public void boundAccountLogsInThroughWeChat() throws Exception {
        tapWeChat();
        // WXEntryActivity finishes itself once it has handled the answer, and the next screen is
        // then started from the login screen.
        assertTrue(answer("wx-code-zhangsan").get().isFinishing());
        String screen = next(login).getComponent().getClassName();
        assertTrue(screen, screen.endsWith("MainActivity") || screen.endsWith("LoadingActivity"));
        assertEquals("张三", com.galnovex.uap.util.SP.readString("name"));
    }

    @Test
    public void aSharedMessageAnswerClosesTheScreen() {
        assertTrue(answer(new SendMessageToWX.Resp()).get().isFinishing());
    }

    @Test
    public void unboundAccountIsBoundThenLogsIn() throws Exception {
        tapWeChat();
        answer("new-code");
        // An unbound code leads to BindWxActivity, which takes the user name and password.
        Intent bindIntent = next(login);
        assertEquals(BindWxActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindWxActivity bind = Robolectric.buildActivity(BindWxActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.username_et)).setText("zhangsan");
        ((EditText) bind.findViewById(R.id.password_et)).setText("wrong");
        bind.findViewById(R.id.login).performClick();
        // A wrong password gives the error toast and leaves the bind screen open for another try.
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) bind.findViewById(R.id.password_et)).setText("123456");
        bind.findViewById(R.id.login).performClick();
        // With the right password the login screen again starts the next screen, and the openid
        // derived from the code is saved.
        String screen = next(login).getComponent().getClassName();
        assertTrue(screen, screen.endsWith("MainActivity") || screen.endsWith("LoadingActivity"));
        assertEquals("wx-openid-new-code", com.galnovex.uap.util.SP.readString("openid"));
    }
}
