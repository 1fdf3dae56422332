/*
 * Drives the home tab of the logged-in main screen with Robolectric, against the portal test
 * server inherited as server. It checks the carousel, news list and paged app grid,
 * pull-to-refresh and load-more, an offline start from cache, and a home laid out from server
 * components. Each test builds its intent with MainActivityTest.loginToMain(), opens it with the
 * inherited open helper, and then polls with waitFor, because the screen fills in asynchronously.
 * The private helpers find the pager page on screen, read the App carried by the next started
 * screen, and synthesize a vertical finger drag. Global.json_name is a static switch that two
 * tests set before login to pick a portal variant.
 */
package com.galnovex.fragment;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.MainScreens;
import com.galnovex.activity.MainActivityTest;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.pulldownup.PullToRefreshView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric simulates views, the main looper and the connectivity service inside the JVM, so the
 * tests can click, drag and cut the network without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest extends MainScreens {

    @Test
    public void homeShowsCarouselNewsAndPagedAppsAndOpensAnAppFromTheSecondPage() throws Exception {
        MainActivity main = open(MainActivityTest.loginToMain());
        // The carousel and the grid both use the viewpager ID, so each inner view is looked up
        // inside its own section's view.
        ViewPager carousel = main.findViewById(R.id.platform_carousel).findViewById(R.id.viewpager);
        ViewPager pages = main.findViewById(R.id.platform_gridview).findViewById(R.id.viewpager);
        ListView news = main.findViewById(R.id.platform_listview).findViewById(R.id.listview);
        // All four conditions are waited for together: two grid pages, two news rows, a carousel
        // adapter and a carousel page laid out at the current scroll position. This way the clicks
        // below never hit an empty pager.
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                && news.getCount() == 2 && carousel.getAdapter() != null && visible(carousel) != null));
        assertTrue(MainActivityTest.shows(news, "冬季施工通知"));

        visible(carousel).performClick(); // the picture news on screen: a detail page, or its own link
        String news1 = server.baseUrl() + "/icop-ydyy-mobile/#/newsicop/listDetail/n1";
        String news2 = server.baseUrl() + "/webapp/news/n2.html";
        // Which of the two URLs opens depends on the carousel page that visible() found, so the
        // assertion accepts either one.
        assertTrue(java.util.List.of(news1, news2).contains(opened(main).getWeburl()));

        // The pager jumps to the second grid page without smooth scrolling, and idling the main
        // looper lets it lay that page out before visible() searches for it.
        pages.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView second = (GridView) visible(pages);
        second.performItemClick(second.getChildAt(0), 0, 0); // tower: the 5th recommended app
        Intent[] next = new Intent[1];
        // The one-element array lets the polling lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        assertTrue(waitFor(() -> (next[0] = nextScreen(main)) != null));
        assertEquals("com.galnovex.activity.TowerActivity", next[0].getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsLoadMoreEndsOnAnEmptyPageAndAServerErrorEndsTheRefresh() throws Exception {
        MainActivity main = open(MainActivityTest.loginToMain());
        PullToRefreshView pull = main.findViewById(R.id.main_pull_refresh_view);
        ListView news = main.findViewById(R.id.platform_listview).findViewById(R.id.listview);
        assertTrue(waitFor(() -> news.getCount() == 2));

        // A 600-pixel pull down shows the refreshing text at once. The header then returns to its
        // idle pull-down text when the reload finishes, still with two news rows.
        drag(pull, 600);
        assertTrue(MainActivityTest.shows(pull, "正在刷新..."));
        assertTrue(waitFor(() -> MainActivityTest.shows(pull, "下拉刷新") && news.getCount() == 2));

        // Child 1 of the refresh view is cast to the scrolling page that holds the news.
        ScrollView page = (ScrollView) pull.getChildAt(1);
        page.scrollTo(0, page.getChildAt(0).getHeight()); // the user scrolls to the end of the news
        drag(pull, -600);
        assertTrue(MainActivityTest.shows(pull, "正在加载..."));
        assertTrue(waitFor(() -> MainActivityTest.shows(pull, "上拉加载更多")));
        // The footer went back to its idle text and the row count stayed at 2, which shows that
        // load-more brought back an empty page.
        assertEquals(2, news.getCount());

        // With the server stopped, the refresh request fails. The test only requires that the
        // refreshing text then goes away, so a failed load must still end the refresh.
        server.stop();
        // The page scrolls back to the top so that the next downward drag pulls the header again.
        page.scrollTo(0, 0);
        drag(pull, 600);
        assertTrue(MainActivityTest.shows(pull, "正在刷新..."));
        assertTrue(waitFor(() -> !MainActivityTest.shows(pull, "正在刷新...")));
    }

    @Test
    public void ixcHomeReadsItsAppsBackFromTheCacheWithNoNetwork() throws Exception {
        // The ixc variant is selected before login so that both activities below are built with
        // it.
        Global.json_name = "ixc";
        Intent intent = MainActivityTest.loginToMain();
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TextView title = online.get().findViewById(R.id.title_content);
        assertTrue(waitFor(() -> "协同办公".equals(title.getText().toString())));
        // The online activity goes through pause, stop and destroy, so only the offline instance
        // is live afterwards.
        online.pause().stop().destroy();

        // Stopping the server and clearing the active network makes the second start offline. The
        // same title can then only come from what the online run stored.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = open(intent);
        TextView cached = offline.findViewById(R.id.title_content);
        assertTrue(waitFor(() -> "协同办公".equals(cached.getText().toString())));
        // The notice layout must also be on screen in the offline start.
        assertTrue(offline.findViewById(R.id.notice_layout).isShown());
    }

    @Test
    public void portalShowsTheServersComponents() throws Exception {
        // The other variant lays the home out from server-sent components. The wait covers both a
        // component title and a URL text taken from that data.
        Global.json_name = "other";
        MainActivity main = open(MainActivityTest.loginToMain());
        View content = main.findViewById(R.id.content_layout);
        assertTrue(waitFor(() -> MainActivityTest.shows(content, "协同办公")
                && MainActivityTest.shows(content, "/webapp/todo/index.html")));
        assertTrue(MainActivityTest.shows(content, "更多"));

        GridView launch = content.findViewById(R.id.gridview);
        // The more entry is the last grid item, so its position is count - 1. For example, with
        // four apps plus more, the click goes to position 4.
        int more = launch.getCount() - 1;
        launch.performItemClick(launch.getChildAt(more), more, 0);
        Intent[] list = new Intent[1];
        assertTrue(waitFor(() -> (list[0] = nextScreen(main)) != null));
        assertEquals(server.baseUrl() + "/icop-ydyy-mobile/#/applist", ((App) list[0].getSerializableExtra("app")).getWeburl());

        // The app list page hands back the user's choice, in order.
        shadowOf(main).receiveResult(list[0], Global.START_WEB_APPLIST,
                new Intent().putExtra("appids", "[{\"appid\":\"tower\"},{\"appid\":\"oa\"}]"));
        // Two chosen apps plus the more entry give a count of 3, and the first cell shows the
        // first chosen app, so the order of the result is kept.
        assertTrue(waitFor(() -> launch.getCount() == 3 && MainActivityTest.shows(launch.getChildAt(0), "塔吊监控")));
        // An app missing from the returned choice is gone from the grid.
        assertFalse(MainActivityTest.shows(launch, "新闻中心"));
    }

    /** The page of a pager on screen now. */
    private static View visible(ViewPager pager) {
        // A page counts as visible when it has a width and its left edge equals the pager's scroll
        // offset. For example, with 1080-pixel pages and the pager on item 1, scrollX is 1080, and
        // the child whose left is 1080 is returned. The result is null before layout or when the
        // scroll sits between pages.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        return null;
    }

    /**
     * Waits for the next started screen and returns the App it carries under the app extra. The
     * test fails if no screen starts.
     */
    private static App opened(MainActivity main) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(main)) != null));
        return (App) next[0].getSerializableExtra("app");
    }

    /** A finger drag over the view: positive dy pulls down, negative pulls up. */
    private static void drag(View view, int dy) {
        // Every event shares the down time t, so the view receives them as one gesture.
        long t = SystemClock.uptimeMillis();
        // The finger starts 100 pixels inside the edge it moves away from, at the horizontal
        // centre: near the top for a pull down, and near the bottom for a pull up.
        int x = view.getWidth() / 2, y = dy > 0 ? 100 : view.getHeight() - 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten move events, 10 ms apart, each add a tenth of dy. With dy = 600 the finger passes y
        // + 60, y + 120 and so on up to y + 600.
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        // The up event at t + 120 releases the finger at the full distance and ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
