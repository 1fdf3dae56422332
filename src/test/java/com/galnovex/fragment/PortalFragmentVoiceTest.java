/*
 * Checks the voice command on the portal main screen. A long press on the voice button opens a
 * dialog; the test fills its text field with the spoken words, and confirming the dialog runs the
 * command. Naming a known app opens that app's screen, while an unknown name only shows a
 * not-found toast.
 */
package com.galnovex.fragment;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalFragmentVoiceTest {
    /**
     * Puts back the yy variant after the test, because Global.json_name is static and outlives the
     * test.
     */
    @After
    public void variantBack() {
        Global.json_name = "yy";
    }

    private static void say(MainActivity main, String words) {
        main.findViewById(R.id.imjq).performLongClick();
        AlertDialog speak = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speak).getView()).setText(words);
        speak.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm button run before the caller
        // checks for screens or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOpenCommandOpensTheNamedAppOrSaysNoneWasFound() throws Exception {
        PortalTestSupport.startServer();
        Global.json_name = "portal";
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop runs until nextScreen returns null, so screens started by login and setup are
        // not mistaken for screens opened by the command.
        while (nextScreen(main) != null) {
        }

        say(main, "打开新闻中心");
        Intent[] opened = {null};
        assertTrue(waitFor(() -> (opened[0] = nextScreen(main)) != null));
        assertEquals("news", ((App) opened[0].getSerializableExtra("app")).getApplicationId());

        say(main, "打开天气预报");
        assertEquals("没有找到要打开的应用", ShadowToast.getTextOfLatestToast());
    }
}
