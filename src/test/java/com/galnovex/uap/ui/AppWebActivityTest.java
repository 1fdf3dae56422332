/*
 * Drives AppWebActivity's UAPPlugin the way the page would, through Cordova execute calls. Each
 * call gets a CallbackContext that records every reply's message in answers. One test saves a
 * chosen app list and reads it back with install states. It then downloads a sub-app through the
 * confirm dialog and the storage permission, and checks the installer Intent, the reply once the
 * package is added, and that destroying the screen removes its receiver. The other test cancels
 * the confirm dialog and checks that nothing follows.
 */
package com.galnovex.uap.ui;

import static com.draveto.mobile.portal.PortalTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;
import com.draveto.mobile.portal.R;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.web.BaseWebview;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app list page, answered with the catalogue; downloading and installing a sub-app. */
@RunWith(RobolectricTestRunner.class)
public class AppWebActivityTest {
    /**
     * Replies in arrival order; its size also numbers each new callback id.
     */
    private final List<String> answers = new ArrayList<>();

    private CallbackContext page() {
        // The callback id is UAPPlugin plus the number of replies so far; the web view is null
        // because replies are only recorded here.
        return new CallbackContext("UAPPlugin" + answers.size(), null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getMessage());
            }
        };
    }

    private static CordovaPlugin plugin(AppWebActivity screen) {
        // Looks the plugin up by name in the plugin manager of the screen's BaseWebview.
        return ((BaseWebview) screen.findViewById(R.id.web)).getPluginManager().getPlugin("UAPPlugin");
    }

    @Test
    public void listDownloadAndInstallAnApp() throws Exception {
        startServer();
        login("zhangsan", "123456");
        // the user adds the field app to the list on the app-list page and goes back
        AppWebActivity list = Robolectric.buildActivity(AppWebActivity.class).setup().get();
        // closeApplist stores the chosen apps, oa and field, and finishes the screen.
        plugin(list).execute("closeApplist", new JSONArray("[{\"apps\":[{\"applicationId\":\"oa\"},{\"applicationId\":\"field\"}]}]"), page());
        assertTrue(list.isFinishing());

        ActivityController<AppWebActivity> open = Robolectric.buildActivity(AppWebActivity.class).setup();
        AppWebActivity screen = open.get();
        plugin(screen).execute("getApps", new JSONArray("[{}]"), page());
        assertTrue(waitFor(() -> answers.size() == 1));
        JSONArray apps = new JSONObject(answers.get(0)).getJSONArray("apps");
        // getApps answers with the two stored apps, field second.
        assertEquals(2, apps.length());
        assertEquals("field", apps.getJSONObject(1).getString("appid"));
        assertEquals("1", apps.getJSONObject(1).getString("state"));  // not installed yet

        String apk = Global.url_head + "/files/apk/field.apk";
        plugin(screen).execute("downloadApp", new JSONArray().put(new JSONObject().put("appid", "field")
                .put("title", "现场巡检").put("andurl", apk).put("packname", "com.example.field")), page());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("下载现场巡检?", ((TextView) confirm.findViewById(R.id.notice)).getText().toString());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage is denied first, so the confirm click asks for it with request code 27. Granting
        // it and feeding the result back lets the download continue to the installer.
        shadowOf(screen.getApplication()).denyPermissions(storage);
        confirm.findViewById(R.id.sure).performClick();
        assertEquals(27, shadowOf(screen).getLastRequestedPermission().requestCode);  // the user allows storage
        shadowOf(screen.getApplication()).grantPermissions(storage);
        screen.onRequestPermissionsResult(27, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent[] installer = new Intent[1];
        assertTrue(waitFor(() -> (installer[0] = nextScreen(screen)) != null));
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());

        // A package-added broadcast for the app's package makes the plugin send a second reply
        // naming field with result 1.
        screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.field")));
        assertTrue(waitFor(() -> answers.size() >= 2));
        JSONObject installed = new JSONObject(answers.get(1));
        assertEquals("field", installed.getString("appid"));
        assertEquals("1", installed.getString("result"));

        // The receiver count is taken before destroy so the drop of exactly one can be checked.
        int listening = shadowOf(screen.getApplication()).getRegisteredReceivers().size();
        open.destroy();  // the screen's install listener goes with it
        assertEquals(listening - 1, shadowOf(screen.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void refusedDownloadFetchesNothing() throws Exception {
        startServer();
        login("zhangsan", "123456");
        AppWebActivity screen = Robolectric.buildActivity(AppWebActivity.class).setup().get();
        plugin(screen).execute("downloadApp", new JSONArray().put(new JSONObject().put("appid", "field")
                .put("title", "现场巡检").put("andurl", Global.url_head + "/files/apk/field.apk").put("packname", "com.example.field")), page());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        // Within the wait, nothing is started and no other dialog replaces the confirm, so waitFor
        // is expected to return false.
        assertFalse(waitFor(() -> nextScreen(screen) != null || ShadowDialog.getLatestDialog() != confirm));
    }
}
