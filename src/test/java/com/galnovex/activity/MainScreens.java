package com.galnovex.activity;

import android.content.Intent;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.global.Global;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Base of the main-screen tests: the portal server, and main screens closed after each test so that they leave the event bus. */
public abstract class MainScreens {
    protected PortalServer server;
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
    }

    protected MainActivity open(Intent intent) {
        opened.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
        server.stop();
        Global.json_name = "yy";
    }
}
