/*
 * Opens ProjectDetailsActivity for a project id after a login against the local server. It checks
 * the two tabs: project facts in tab1_list, and managers in tab2_list with a call action. It also
 * checks the error toast for an id the server has no data for. Three empty shadows are registered
 * so that the platform's own TabActivity, TabHost and TabSpec code runs, which the tab count and
 * the tab click depend on.
 */
package com.galnovex.uap.project.amap.details;

import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProjectDetailsActivityTest.PlatformTabActivity.class, ProjectDetailsActivityTest.PlatformTabHost.class,
        ProjectDetailsActivityTest.PlatformTabSpec.class})
public class ProjectDetailsActivityTest {
    /** Let the platform's own TabActivity and TabHost run: Robolectric's shadows keep the indicators out of the TabWidget. */
    @Implements(TabActivity.class)
    public static class PlatformTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    // TabSpec gets an empty shadow as well, so tab indicators are built by the framework's own
    // code.
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Before
    public void logIn() throws Exception {
        PortalTestSupport.startServer();
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
    }

    private static ProjectDetailsActivity open(String id) {
        // Only the project id travels in the Intent; the rows shown come from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void theTwoTabsShowTheProjectAndTheManagerCanBeCalled() throws Exception {
        ProjectDetailsActivity screen = open("p1");
        ListView basic = screen.findViewById(R.id.tab1_list);
        // The adapter is null until the reply arrives, and the basic tab then holds three rows.
        assertTrue(waitFor(() -> basic.getAdapter() != null && basic.getCount() == 3));
        assertEquals(2, screen.getTabHost().getTabWidget().getTabCount());

        // Clicking the second indicator switches to the manager tab, whose two rows are checked
        // without waiting.
        screen.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        ListView manage = screen.findViewById(R.id.tab2_list);
        assertEquals(2, manage.getCount());
        // Row 1 is built through the adapter directly. Its icon opens a popup, and the popup's
        // call button starts ACTION_CALL to that row's number as a tel: URI.
        View phone = manage.getAdapter().getView(1, null, manage);
        assertEquals("13800000001", ((TextView) phone.findViewById(R.id.item_text)).getText().toString());
        phone.findViewById(R.id.item_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_call_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void anUnknownProjectIsReported() throws Exception {
        open("p9");
        // The server has no project p9, so the request ends in the error toast.
        assertTrue(waitFor(() -> "数据请求错误".equals(ShadowToast.getTextOfLatestToast())));
    }
}
