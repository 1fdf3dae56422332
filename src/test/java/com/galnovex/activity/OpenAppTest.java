/*
 * Tests opening apps through OpenApp, both from the home grid and by direct calls, and the web-app
 * screen they open in. logIn logs in, follows the loading screen when login leads there, and
 * builds the main screen once its first grid page has at least two cells. grid returns that first
 * page, and opened polls for the next intent the main screen starts. open builds an App with only
 * an id and a scope type and returns the intent that OpenApp produces. The tests cover
 * single-sign-on pages, offline packages, built-in screens, another installed app, an app id with
 * no screen, and a screen opened without network.
 */
package com.galnovex.activity;

import static com.draveto.mobile.portal.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.calvilin.towermodule.unloader.UnloaderActivity;
import com.draveto.mobile.portal.R;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.project.amap.map.MarkerActivity;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.OpenApp;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening apps from the home tab through OpenApp, and the web-app screen they open in. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        startServer();
        Intent next = login("zhangsan", "123456");
        // The loading screen is followed only when login actually started it; otherwise login's
        // own intent opens the main screen.
        if (next.getComponent().getClassName().equals(LoadingActivity.class.getName())) {
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
            Intent[] n = new Intent[1];
            // n carries the intent out of the lambda into next.
            waitFor(() -> (n[0] = nextScreen(loading)) != null);
            next = n[0];
        }
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the first page exists and holds at least two cells.
        assertTrue(waitFor(() -> grid() != null && grid().getChildCount() > 1));
    }

    private GridView grid() {
        ViewGroup pager = main.findViewById(R.id.platform_gridview).findViewById(R.id.viewpager);
        // Returns null while the pager has no pages yet; otherwise its first child is taken as the
        // grid.
        return pager.getChildCount() == 0 ? null : (GridView) pager.getChildAt(0);
    }

    private Intent opened() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The wait's result is not asserted, so null is returned when nothing was started in time.
        waitFor(() -> (next[0] = nextScreen(main)) != null);
        return next[0];
    }

    /** As the page's openApplication action opens an app: its id and kind. */
    private Intent open(String appid, String scopType) throws InterruptedException {
        // Every other field of the App is left at its default.
        App app = new App();
        app.setApplicationId(appid);
        app.setScop_type(scopType);
        OpenApp.openApp(main, app);
        return opened();
    }

    @Test
    public void webAppFromHomeTabShowsItsPageAfterSso() throws Exception {
        GridView grid = grid();
        // performItemClick takes the view, the position and the id; here the position and the id
        // are both the cell index.
        grid.performItemClick(grid.getChildAt(1), 1, 1);  // 新闻中心, sso type 2
        Intent intent = opened();
        assertEquals(WebappActivity.class.getName(), intent.getComponent().getClassName());
        WebappActivity web = Robolectric.buildActivity(WebappActivity.class, intent).setup().get();
        assertEquals("新闻中心", ((TextView) web.findViewById(R.id.title)).getText().toString());
        String url = web.webView.getUrl();
        // The web view's URL points at the news page with a token query parameter.
        assertTrue(url, url.contains("/webapp/news/index.html?token="));
        try (InputStream page = new URL(url).openStream()) {   // the page knows the user by the SSO token
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("张三"));
        }

        // The error state is set by hand, with the refresh layout shown and progress hidden, so
        // clicking reflush must swap them back.
        web.findViewById(R.id.flush_layout).setVisibility(View.VISIBLE);
        web.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        web.findViewById(R.id.reflush).performClick();
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.flush_layout).getVisibility());
        web.findViewById(R.id.back).performClick();
        // Back finishes the web-app screen.
        assertTrue(web.isFinishing());

        grid.performItemClick(grid.getChildAt(2), 2, 2);  // 离线表单: its package, unzipped at login
        WebappActivity offline = Robolectric.buildActivity(WebappActivity.class, opened()).setup().get();
        // An offline app loads index.html from html_path through a file URL with a query string,
        // and the file itself must exist on disk.
        assertTrue(offline.webView.getUrl().startsWith("file://" + Global.html_path + "forms/index.html?"));
        assertTrue(new File(Global.html_path + "forms/index.html").exists());
    }

    @Test
    public void builtInScreensOtherAppsAndUnknownOnes() throws Exception {
        // Scope type 3 opens built-in screens chosen by app id, and opening tower also leaves a
        // cache row for it in the database.
        assertEquals(TowerActivity.class.getName(), open("tower", "3").getComponent().getClassName());
        assertNotNull(GreenDaoManager.getInstance().getNewSession().getAppCacheDao().queryBuilder()
                .where(AppCacheDao.Properties.ApplicationId.eq("tower")).unique());
        Intent lifter = open("tower-elevator", "3");
        assertEquals(ElevatorActivity.class.getName(), lifter.getComponent().getClassName());
        // The elevator screen receives a project id as an extra.
        assertEquals("6260", lifter.getStringExtra("proId"));
        assertEquals(UnloaderActivity.class.getName(), open("tower-unloading", "3").getComponent().getClassName());
        assertEquals(MarkerActivity.class.getName(), open("projectmap", "3").getComponent().getClassName());

        // A launcher activity is registered for the package, so the package manager can resolve
        // its main intent.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.field";
        launcher.activityInfo.name = "com.example.field.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.field"), launcher);
        // With scope type 2 and an installed package, that package is started with a token that
        // begins with sso.
        Intent field = open("field", "2");
        assertEquals("com.example.field", field.getComponent().getPackageName());
        assertTrue(field.getStringExtra("token").startsWith("sso"));

        // For this built-in app id, a toast is shown instead of a screen.
        App monitor = new App();
        monitor.setApplicationId("tower-monitor");
        monitor.setPackageName("tower-monitor");
        monitor.setScop_type("3");
        monitor.setSso_type("0");
        OpenApp.openApp(main, monitor);
        // The toast is waited for first, and only then is it checked that nothing was started.
        assertTrue(waitFor(() -> "未集成".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextScreen(main));
    }

    @Test
    public void noNetworkPageUntilTheNetworkIsBack() throws Exception {
        GridView grid = grid();
        grid.performItemClick(grid.getChildAt(0), 0, 0);  // 协同办公, opened directly
        Intent intent = opened();
        // The active network is saved so it can be restored after the screen is built offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebappActivity web = Robolectric.buildActivity(WebappActivity.class, intent).setup().get();
        // With no active network the screen is built without its webview.
        assertNull(web.findViewById(R.id.webview));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, flush builds the web view and loads the office index page.
        web.findViewById(R.id.flush).performClick();
        assertEquals("协同办公", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertTrue(web.webView.getUrl().endsWith("/webapp/oa/index.html"));
    }
}
