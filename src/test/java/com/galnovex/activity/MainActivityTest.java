/*
 * Tests the main screen against the portal server for each product variant, and checks its badges
 * and download marks. loginToMain follows login through the loading screen to the main screen's
 * intent, and the tests build that screen under each value of Global.json_name. shows, cell, urls
 * and url walk the view tree to find a text, a grid cell by title, or the pages loaded in web
 * views. badge reads the count shown on a tab or grid cell. The class extends MainScreens, whose
 * setUp starts the server and whose tearDown closes the screens opened through open and resets
 * json_name to yy.
 */
package com.galnovex.activity;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.web.BaseWebview;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreens {

    /** What each tab shows from the server once loaded: a text, or the address of its web page. */
    private static final Map<String, String> SHOWS = Map.of(
            "HomeFragment", "冬季施工通知", "HomeFragments", "冬季施工通知", "IxcHomeFragment", "/webapp/oa/",
            "PortalFragment", "协同办公", "YYJZFragment", "协同办公", "YYFragment", "张三", "UAPConfigFragment", "张三",
            "EmailFragment", "/webapp/mail/", "ComminucateFragment", "code=zhangsan#/home");

    /** One phone runs one variant; "zong" keeps its own bundled grid in the stored apps, so it goes last. */
    @Test
    public void everyVariantOpensEachTabWithServerData() throws Exception {
        // One login serves every variant, and the same intent is reused to build a main screen for
        // each.
        Intent main = loginToMain();
        for (String variant : new String[] {"yy", "yyjz", "yyjzy", "ixc", "other", "zong"}) {
            // Set before each build, so that screen is built for this variant.
            Global.json_name = variant;
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
            MainActivity screen = controller.get();
            ViewGroup bar = screen.findViewById(R.id.tab_bar);
            for (int i = bar.getChildCount() - 1; i >= 0; i--) {
                bar.getChildAt(i).performClick();
                // at copies i for the lambda, because the loop variable changes between rounds.
                int at = i;
                // The expected value comes from the tab's fragment class. For example, a tab
                // holding an EmailFragment passes once a web view inside it has loaded a page
                // whose address contains /webapp/mail/.
                String expected = SHOWS.get(screen.fragments.get(i).getClass().getSimpleName());
                // The failure message lists the pages loaded under that tab, gathered by urls.
                assertTrue(variant + " tab " + i + " shows " + expected + " " + urls(screen.fragments.get(at).getView()),
                        waitFor(() -> shows(screen.fragments.get(at).getView(), expected)));
            }
            // Torn down here because screens built directly are not on the list that tearDown
            // closes.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void badgesCountTasksAndUnreadMessagesAndDownloadMarksOfferThePackage() throws Exception {
        // The variant is set before logging in.
        Global.json_name = "yyjz";
        Intent main = loginToMain();
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("lisi");
        message.addBody(new TextMessageBody("在吗"));
        // An incoming text message is imported before the screen opens.
        EMChatManager.getInstance().importMessage(message, true);
        MainActivity screen = open(main);
        View home = screen.fragments.get(0).getView();
        assertTrue(waitFor(() -> cell(home, "协同办公") != null));
        // After switching to the third tab and back, the test waits for the office cell's badge to
        // read 3.
        screen.tabs.get(2).performClick();
        screen.tabs.get(0).performClick();
        assertTrue(waitFor(() -> cell(home, "协同办公") != null && "3".equals(badge(cell(home, "协同办公")))));
        // The tab badges are read right away, without waiting.
        assertEquals("5", badge(screen.tabs.get(0)));
        assertEquals("1", badge(screen.tabs.get(1)));

        // The field-inspection cell shows a download mark while the office cell does not.
        View field = cell(home, "现场巡检").findViewById(R.id.download);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(View.GONE, cell(home, "协同办公").findViewById(R.id.download).getVisibility());
        field.performClick();
        // Confirming the dialog starts an installer intent, recognised by the package-archive MIME
        // type.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent[] installer = new Intent[1];
        assertTrue(waitFor(() -> (installer[0] = nextScreen(screen)) != null));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());

        // Broadcasting that the package was added hides the mark again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.field")));
        assertTrue(waitFor(() -> field.getVisibility() == View.GONE));
    }

    /** Logs zhangsan in and follows the login's loading screen to the main screen's intent. */
    public static Intent loginToMain() throws Exception {
        Intent loading = PortalTestSupport.login("zhangsan", "123456");
        assertTrue("logged in", loading != null);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading screen is built, polled until it starts the next screen, and torn down
        // before that intent is checked.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = nextScreen(controller.get())) != null));
        controller.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }

    /**
     * A depth-first search that skips views not shown: a TextView with exactly this text, or a web
     * view whose last loaded URL contains it, counts as a match.
     */
    public static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        // String.valueOf turns a web view that has loaded nothing into the text null, so contains
        // never receives a null URL.
        if (view instanceof BaseWebview && String.valueOf(url((BaseWebview) view)).contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The grid cell whose name is the given title. */
    public static View cell(View view, String title) {
        // A cell is a view with id main whose name child holds exactly the title; unlike shows,
        // this search also counts hidden views.
        if (view.getId() == R.id.main && title.equals(((TextView) view.findViewById(R.id.name)).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    static String urls(View view) {
        // Each web view adds its last URL followed by a semicolon, and the walk does not look
        // inside web views.
        if (view instanceof BaseWebview) return url((BaseWebview) view) + ";";
        String s = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s += urls(((ViewGroup) view).getChildAt(i));
        return s;
    }

    /** The page a web view was last asked to load (X5 runs on the platform web view here). */
    static String url(BaseWebview web) {
        // The shadow of the underlying platform web view records the last URL it was asked to
        // load.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    private static String badge(View view) {
        // Uses tab_badge when the view has one, otherwise unread_count_tv; a badge that is not
        // visible reads as an empty string.
        TextView badge = view.findViewById(view.findViewById(R.id.tab_badge) != null ? R.id.tab_badge : R.id.unread_count_tv);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
