/*
 * Opens WebappActivity with the offline app that a login hands to the loading screen, and checks
 * how its package is served. It is fetched and unpacked once, then opened from disk while the
 * saved version matches. If a newer version's download is refused, the screen either has no page
 * or falls back to the copy on disk. The last test covers window.open: the opener's chrome client
 * starts a WebappActivityTest screen, and that screen's WebView is delivered to the page's message
 * handler.
 */
package com.galnovex.uap.launcher;

import static com.draveto.mobile.portal.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.SP;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher's web-app screen with offline packages, and WebappActivityTest as a window.open target. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWebappTest {

    /**
     * Waits until the screen has a WebView or has raised a toast. The waitFor result is ignored,
     * so each caller asserts the outcome it expects.
     */
    private WebappActivity open(App app) throws InterruptedException {
        Intent intent = new Intent().putExtra("app", app).putExtra("url", app.getApp_projectname() + "/index.html");
        WebappActivity screen = Robolectric.buildActivity(WebappActivity.class, intent).setup().get();
        waitFor(() -> screen.webView != null || ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    /** The offline app that login hands on to the loading screen. */
    @SuppressWarnings("unchecked")
    private static App offlineApp(Intent loading) {
        // Takes the first entry of the offlineResources list that login puts on the loading
        // Intent.
        return ((List<App>) loading.getSerializableExtra("offlineResources")).get(0);
    }

    @Test
    public void offlinePackageIsDownloadedOnceThenOpenedFromDisk() throws Exception {
        PortalServer server = startServer();
        App forms = offlineApp(login("zhangsan", "123456"));
        WebappActivity first = open(forms);
        assertEquals("file://" + Global.html_path + "forms/index.html?app_prop=", first.webView.getUrl());
        assertTrue(new File(Global.html_path + "forms/index.html").exists());
        assertEquals(forms.getWebversion(), SP.readString("forms"));

        server.stop();  // the package is current: nothing is fetched
        WebappActivity again = open(forms);
        assertNotNull(again.webView);
        // No toast means no download was attempted or reported as failed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPackageDownloadShowsNoPage() throws Exception {
        startServer();
        App forms = offlineApp(login("zhangsan", "123456"));
        // A version newer than the saved one forces a download from a URL that the server refuses.
        forms.setWebversion("2.0");
        forms.setOffline_url(Global.url_head + "/files/offline/withdrawn.zip");
        WebappActivity screen = open(forms);
        // With no copy on disk, the screen creates no WebView and toasts the URL followed by the
        // failure text.
        assertNull(screen.webView);
        assertEquals(forms.getOffline_url() + "下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedUpdateOpensTheCopyOnDisk() throws Exception {
        startServer();
        App forms = offlineApp(login("zhangsan", "123456"));
        // Opening once first puts version 1.0 on disk, which the refused 2.0 update then falls
        // back to.
        open(forms);
        forms.setWebversion("2.0");
        forms.setOffline_url(Global.url_head + "/files/offline/withdrawn.zip");
        assertNotNull(open(forms).webView);
    }

    @Test
    public void windowOpenGetsItsOwnScreen() throws Exception {
        grantPermissions();
        App app = new App();
        app.setAccess_type("1");
        app.setTitle("协同办公");
        WebappActivity opener = Robolectric.buildActivity(WebappActivity.class,
                new Intent().putExtra("app", app).putExtra("url", "http://127.0.0.1:9/webapp/oa/index.html")).setup().get();
        List<WebView> delivered = new ArrayList<>();
        Handler page = new Handler(Looper.getMainLooper(), m -> delivered.add(((WebView.WebViewTransport) m.obj).getWebView()));
        // onCreateWindow returns the new window's WebView through the WebViewTransport in
        // message.obj. When the message is sent, this Handler records that WebView.
        Message message = page.obtainMessage(1, opener.webView.new WebViewTransport());
        opener.webView.getWebChromeClient().onCreateWindow(opener.webView, false, true, message);

        Intent target = shadowOf(opener).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        target.writeToParcel(parcel, 0);  // as the system carries it to the new screen
        parcel.recycle();
        WebappActivityTest child = Robolectric.buildActivity(WebappActivityTest.class, target).setup().get();
        // Idling lets the child screen send the message. Exactly one delivery is expected, and it
        // must carry the child's own WebView.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertSame(child.webView, delivered.get(0));
    }
}
