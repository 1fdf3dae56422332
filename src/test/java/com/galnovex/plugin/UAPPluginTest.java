/*
 * Builds a web page screen for a sample app, takes the "UAPPlugin" plugin from that page's webview
 * plugin manager and calls its execute method directly with an action name and JSON arguments.
 * Every PluginResult the plugin sends is captured through an overridden callback into a list. The
 * tests check three things: a known action answers with success JSON, an unknown action is
 * declined and answers nothing, and the signature action opens the signing screen and sends that
 * screen's result back through the callback.
 */
package com.galnovex.plugin;

import static com.draveto.mobile.portal.PortalTestSupport.grantPermissions;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.galnovex.activity.SignActivity;
import com.galnovex.activity.WebappActivity;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;
import java.util.ArrayList;
import java.util.List;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's plugin call, sent as the Cordova bridge sends it, reaches its method and answers the page. */
@RunWith(RobolectricTestRunner.class)
public class UAPPluginTest {
    /**
     * Holds results in the order they are sent. JUnit 4 makes a new instance for each test method,
     * so each test starts with an empty list.
     */
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * The callback has the id "UAPPlugin1" and no web view behind it. sendPluginResult is
     * overridden without calling super, so each answer only lands in the results list.
     */
    private final CallbackContext callback = new CallbackContext("UAPPlugin1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    };

    private WebappActivity page() {
        // Permissions are granted before the activity is built, so the page setup does not stop on
        // a permission request.
        grantPermissions();
        App app = new App();
        app.setApplicationId("oa");
        app.setScop_type("1");
        app.setAccess_type("1");
        app.setTitle("协同办公");
        app.setWeburl("http://127.0.0.1:9/webapp/oa/index.html");
        // The App goes in as the "app" extra, and setup() runs the activity through create, start
        // and resume before it is returned.
        return Robolectric.buildActivity(WebappActivity.class, new Intent().putExtra("app", app)).setup().get();
    }

    private CordovaPlugin plugin(Activity page) {
        // The plugin is looked up by its service name on the page's own webview, so it is bound to
        // this activity.
        return ((BaseWebview) page.findViewById(R.id.webview)).getPluginManager().getPlugin("UAPPlugin");
    }

    @Test
    public void actionReachesItsMethodAndAnswersTheCallback() throws Exception {
        // execute returns true when the action is handled; the arguments are a single empty
        // object.
        assertTrue(plugin(page()).execute("getUuid", new JSONArray("[{}]"), callback));
        // getStatus returns an int, so it is compared against the enum ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject answer = new JSONObject(results.get(0).getMessage());
        assertEquals("success", answer.getString("code"));
        // The expected Uuid is wrapped: "guid", then 36 characters of lowercase hex and dashes,
        // then "Guid".
        assertTrue(answer.getString("Uuid").matches("guid[0-9a-f-]{36}Guid"));
    }

    @Test
    public void unknownActionIsNotHandled() throws Exception {
        // Returning false means the plugin does not handle the action, and it must send no result
        // at all.
        assertFalse(plugin(page()).execute("noSuchAction", new JSONArray("[{}]"), callback));
        assertTrue(results.isEmpty());
    }

    @Test
    public void screenResultComesBackToThePage() throws Exception {
        WebappActivity page = page();
        plugin(page).execute("handwrittenSignature", new JSONArray("[{\"type\":\"base64\"}]"), callback);
        // The plugin starts SignActivity for a result from the page, and
        // getNextStartedActivityForResult pops that request.
        Intent sign = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("base64", sign.getStringExtra("type"));
        // Delivering the result to the page routes it back to the plugin, and the plugin's answer
        // then appears in results.
        shadowOf(page).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("type", "base64").putExtra("result", "iVBORw0K"));
        JSONObject answer = new JSONObject(results.get(0).getMessage());
        assertEquals("iVBORw0K", answer.getString("result"));
        assertEquals("base64", answer.getString("type"));
    }
}
