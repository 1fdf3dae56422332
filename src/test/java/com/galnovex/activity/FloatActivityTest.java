/*
 * Tests the floating voice screen reached from the main screen after logging in. The setup clicks
 * the floating dragged view and builds the voice screen from the intent that click starts. say
 * acts out holding the talk button, typing the words into the dialog that appears, confirming and
 * releasing. The tests then check which screen or message the words lead to. The robot and scan
 * buttons are checked to start the chat and scanner screens.
 */
package com.galnovex.activity;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.galnovex.im.ChatActivity;
import com.galnovex.uap.javabean.App;
import com.zxing.android.CaptureActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {
    private FloatActivity voice;

    @Before
    public void logInAndOpenTheVoiceButton() throws Exception {
        PortalTestSupport.startServer();
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.floatingDragger.floatingDraggedView.performClick();
        Intent intent = nextScreen(main);
        assertEquals(FloatActivity.class.getName(), intent.getComponent().getClassName());
        voice = Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
    }

    /** Holds the talk button and says the words (the speech stand-in takes them typed). */
    private void say(String words) {
        // Both touch events share this down time, and the release is stamped 500 ms later, so the
        // button sees a half-second hold.
        long now = SystemClock.uptimeMillis();
        voice.findViewById(R.id.audio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs the main looper so the dialog opened by the press exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog speak = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speak).getView()).setText(words);
        speak.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the confirm click's work run on the main looper before the release event is sent.
        shadowOf(Looper.getMainLooper()).idle();
        voice.findViewById(R.id.audio).dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theSpokenAppNameOpensThatApp() throws Exception {
        say("打开新闻中心");
        Intent[] opened = {null};
        // The started intent is polled for, since it may not exist right after the release.
        assertTrue(waitFor(() -> (opened[0] = nextScreen(voice)) != null));
        assertEquals("news", ((App) opened[0].getSerializableExtra("app")).getApplicationId());
    }

    @Test
    public void severalMatchesAreOfferedAndNoMatchIsTold() throws Exception {
        // A word matching two apps opens the chooser with both apps as extras, and the chooser's
        // grid shows the same two.
        say("监控");
        Intent choice = nextScreen(voice);
        assertEquals(AudioAppsActivity.class.getName(), choice.getComponent().getClassName());
        List<?> apps = choice.getParcelableArrayListExtra("appCaches");
        assertEquals(2, apps.size());
        AudioAppsActivity chooser = Robolectric.buildActivity(AudioAppsActivity.class, choice).setup().get();
        assertEquals(2, ((android.widget.GridView) chooser.findViewById(R.id.gridview)).getCount());

        // A name with no matching app starts nothing and shows a toast made of the spoken words
        // followed by 失败.
        say("打开天气预报");
        assertEquals("打开天气预报失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRobotOpensTheAssistantChatAndScanOpensTheScanner() {
        // The robot and scan buttons start their screens at once, so their intents are read
        // without waiting. The chat is opened for the fixed user id imjqr.
        voice.findViewById(R.id.jqr).performClick();
        Intent chat = nextScreen(voice);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("imjqr", chat.getStringExtra("userId"));

        voice.findViewById(R.id.scan).performClick();
        assertEquals(CaptureActivity.class.getName(), nextScreen(voice).getComponent().getClassName());
    }
}
