/*
 * Exercises the project map. The home screen opens the projectmap app as MarkerActivity, whose
 * MarkerFragment marks the projects the server returns. The tests tap markers and the info card's
 * buttons, search by text and by voice, apply a filter page's result, and navigate with whichever
 * map apps are installed. Each test logs in and builds MainActivity first, and openMap clears that
 * screen's earlier Intents so the one it reads is the map. Global.org_id and Global.json_name are
 * statics that tests change to get other data or the ixc home; the ixc test restores its values in
 * finally.
 */
package com.galnovex.uap.project.amap.map;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.project.amap.details.ProjectDetailsActivity;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkerActivityTest {
    /**
     * The home screen built after login, which openMap starts the map from.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        PortalTestSupport.startServer();
        Intent next = PortalTestSupport.login("zhangsan", "123456");
        assertNotNull(next);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home opens the project-map app; the map screen it starts. */
    private MarkerActivity openMap() throws Exception {
        // Calls nextScreen until it returns null, clearing the Intents started earlier so the wait
        // below only sees the one openApp starts.
        while (nextScreen(main) != null) {
        }
        App app = new App();
        app.setApplicationId("projectmap");
        app.setScop_type("3");
        OpenApp.openApp(main, app);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextScreen(main)) != null);
        assertEquals(MarkerActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MarkerActivity.class, started[0]).setup().get();
    }

    /**
     * Finds the map inside the ixc home: the child fragment with id fragment in IxcHomeFragment.
     * It returns null while that tab is not present, so callers can retry.
     */
    private static MarkerFragment mapTab(MainActivity home) {
        for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.galnovex.fragment.IxcHomeFragment) {
                return (MarkerFragment) tab.getChildFragmentManager().findFragmentById(R.id.fragment);
            }
        }
        return null;
    }

    /** The screen's map once its two projects are marked, with a location fix. */
    private static MarkerFragment locatedMap(MarkerActivity screen) throws InterruptedException {
        MarkerFragment map = screen.markerFragment;
        // The fix is fed in by hand only after both project markers exist, giving distance and
        // navigation a starting point at 30.25, 120.17.
        assertTrue(waitFor(() -> map.project_markers.size() == 2));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        map.onLocationChanged(fix);
        return map;
    }

    private static String webUrl(Intent web) {
        return ((App) web.getSerializableExtra("app")).getWeburl();
    }

    @Test
    public void mapShowsTheProjectsAndTheTappedProjectsCard() throws Exception {
        MarkerActivity screen = openMap();
        MarkerFragment map = locatedMap(screen);

        // Tapping the first marker shows the card for that project, with a distance text ending in
        // km.
        map.onMarkerClick(map.project_markers.get(0));
        View card = screen.findViewById(R.id.info_window);
        assertTrue(waitFor(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("滨江大厦", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.distance)).getText().toString().endsWith("km"));

        // Each card button starts its own screen: telephone dials the manager, live opens a web
        // app whose URL has projectId=P-001, and list_layout opens the #/warning route.
        screen.findViewById(R.id.telephone).performClick();
        Intent dial = nextScreen(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        screen.findViewById(R.id.live).performClick();
        Intent live = nextScreen(screen);
        assertTrue(webUrl(live).contains("projectId=P-001"));

        screen.findViewById(R.id.list_layout).performClick();
        assertTrue(webUrl(nextScreen(screen)).endsWith("#/warning"));

        // Clicking the card itself opens ProjectDetailsActivity with id p1.
        card.performClick();
        Intent details = nextScreen(screen);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p1", details.getStringExtra("id"));

        screen.findViewById(R.id.my_locate).performClick();
        // A map click hides the card; the expected state is INVISIBLE, not GONE.
        map.onMapClick(null);
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    @Test
    public void navigationOpensTheInstalledMapAppOrOffersAChoice() throws Exception {
        MarkerActivity screen = openMap();
        MarkerFragment map = locatedMap(screen);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);

        screen.findViewById(R.id.nav).performClick();
        Intent nav = nextScreen(screen);
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://navi?"));

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once a second map app is also installed, nav starts no screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        screen.findViewById(R.id.nav).performClick();
        assertNull(nextScreen(screen));
    }

    @Test
    public void searchByTextVoiceAndFilterNarrowsTheList() throws Exception {
        MarkerActivity screen = openMap();
        MarkerFragment map = screen.markerFragment;
        assertTrue(waitFor(() -> map.project_markers.size() == 2));
        EditText search = screen.findViewById(R.id.search);

        // Typed text narrows filter_projects to the one matching project and shows project_window.
        search.setText("城西");
        assertTrue(waitFor(() -> map.filter_projects.size() == 1 && map.project_window.isShowing()));
        assertEquals("P-002", map.filter_projects.get(0).getProjectId());

        // The voice search is an AlertDialog holding an EditText. Its text replaces the search
        // field, and the list is filtered again to P-001.
        screen.findViewById(R.id.audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog speak = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speak).getView()).setText("滨江");
        speak.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("滨江", search.getText().toString());
        assertTrue(waitFor(() -> map.filter_projects.size() == 1 && map.filter_projects.get(0).getProjectId().equals("P-001")));

        // The filter page is started for a result, and its referList JSON is fed back under the
        // "data" extra.
        screen.findViewById(R.id.filter).performClick();
        Intent filterPage = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(filterPage);
        Intent result = new Intent().putExtra("data",
                "{\"referList\":[{\"field\":\"projectCategory\",\"compare\":\"eq\",\"data\":\"市政\"}]}");
        shadowOf(screen).receiveResult(filterPage, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> map.filter_projects.size() == 1 && map.filter_projects.get(0).getProjectId().equals("P-002")));

        // The same Intent is reused with a category that no project has, so the list ends up
        // empty.
        result.putExtra("data", "{\"referList\":[{\"field\":\"projectCategory\",\"compare\":\"eq\",\"data\":\"交通\"}]}");
        shadowOf(screen).receiveResult(filterPage, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> map.filter_projects.isEmpty()));
    }

    @Test
    public void theIxcHomesMapTabIsFilteredByTheFilterPage() throws Exception {
        // The ixc variant with appid projectmap makes the home screen itself hold the map tab.
        Global.json_name = "ixc";
        SP.writeBase("appid", "projectmap");
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            MarkerFragment[] map = {null};
            // mapTab is looked up again on every poll, because the tab may not exist yet when
            // waiting starts.
            assertTrue(waitFor(() -> (map[0] = mapTab(home)) != null && map[0].project_markers.size() == 2));

            home.findViewById(R.id.filter).performClick();
            Intent filterPage = shadowOf(home).getNextStartedActivityForResult().intent;
            // A cn compare on projectName keeps the project whose name contains the given text,
            // here P-001.
            shadowOf(home).receiveResult(filterPage, Activity.RESULT_OK, new Intent().putExtra("data",
                    "{\"referList\":[{\"field\":\"projectName\",\"compare\":\"cn\",\"data\":\"滨江\"}]}"));
            assertTrue(waitFor(() -> map[0].filter_projects.size() == 1 && map[0].filter_projects.get(0).getProjectId().equals("P-001")));
        } finally {
            Global.json_name = "yy";
            SP.writeBase("appid", "");
        }
    }

    @Test
    public void anOrganisationWithOneProjectOpensItsPageAndOneWithNoneShowsAnEmptyMap() throws Exception {
        // With org c2 the server has one project, and the map opens that project's page without a
        // tap.
        Global.org_id = "c2";
        MarkerActivity one = openMap();
        Intent[] page = new Intent[1];
        assertTrue(waitFor(() -> (page[0] = nextScreen(one)) != null));
        assertTrue(webUrl(page[0]).contains("projectId=P-003"));

        Global.org_id = "c3";
        MarkerActivity none = openMap();
        // The condition never holds, so this waits the full timeout before the emptiness checks,
        // giving any late reply time to land.
        waitFor(() -> false);
        assertTrue(none.markerFragment.project_markers.isEmpty());
        assertNull(nextScreen(none));
        assertEquals(View.INVISIBLE, none.findViewById(R.id.info_window).getVisibility());
    }
}
