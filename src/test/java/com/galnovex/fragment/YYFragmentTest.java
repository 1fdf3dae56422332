/*
 * Covers the About screen and the me tab of the main screen. The steps are the dial and mail
 * actions on About, the QR code and share list on the recommend screen, unbinding, clearing the
 * app cache, and logging out. Each step clicks a view and takes the started intent with next().
 * For About and Recommend, the test then builds that activity from the intent with Robolectric and
 * continues there. Confirmation dialogs are read through notice() and accepted through their sure
 * button.
 */
package com.galnovex.fragment;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.activity.About;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.MainScreens;
import com.galnovex.activity.MainActivityTest;
import com.galnovex.activity.RecommendActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.util.GreenDaoManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YYFragmentTest extends MainScreens {

    @Test
    public void aboutTappedBeforeItsDataArrivesDialsAndMailsNothing() {
        Global.url_head = server.baseUrl() + "/none";  // the about data never arrives
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.tel_tv).performClick();
        about.findViewById(R.id.email_tv).performClick();
        // With no about data loaded, neither click starts a dial screen or a mail screen.
        assertNull(nextScreen(about));
    }

    @Test
    public void meTabShowsAboutAndRecommendUnbindsWechatClearsTheCacheAndLogsOut() throws Exception {
        MainActivity main = open(MainActivityTest.loginToMain());
        ((android.view.ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        main.findViewById(R.id.about_layout).performClick();
        About about = Robolectric.buildActivity(About.class, next(main)).setup().get();
        TextView tel = about.findViewById(R.id.tel_tv), mail = about.findViewById(R.id.email_tv);
        // The phone text appears only after the about data arrives, so the tel click below has a
        // number to dial.
        assertTrue(waitFor(() -> "电话：400-000-0000".equals(tel.getText().toString())));
        tel.performClick();
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        mail.performClick();
        // The mail click starts an intent that carries the send intent in its EXTRA_INTENT extra,
        // as a chooser does, so the address is read from the inner intent.
        Intent send = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        main.findViewById(R.id.recommend_layout).performClick();
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, next(main)).setup().get();
        ImageView qr = recommend.findViewById(R.id.qr_code);
        // The QR image is set asynchronously, and a BitmapDrawable marks that it has arrived.
        assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        recommend.findViewById(R.id.share_the_qr_code).performClick();
        // Sharing opens a list dialog with at least one target.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() > 0);

        main.findViewById(R.id.unbind_wx_layout).performClick();
        assertEquals("您是否要解绑微信", notice());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        main.findViewById(R.id.unbind_wx_layout).performClick(); // nothing is bound any more
        // Idling lets the second click's toast be shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您还没有绑定微信", ShadowToast.getTextOfLatestToast());

        // The cache table must hold rows before clearing, so a count of 0 after confirming proves
        // that the clear deleted them.
        assertTrue(GreenDaoManager.getInstance().getNewSession().getAppCacheDao().count() > 0);
        main.findViewById(R.id.clearweb_layout).performClick();
        assertEquals("确定清除缓存吗？", notice());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(0, GreenDaoManager.getInstance().getNewSession().getAppCacheDao().count());

        // Logging out starts the UAPLoad screen with isExit set to true.
        main.findViewById(R.id.quit).performClick();
        Intent login = next(main);
        assertEquals(UAPLoad.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isExit", false));
    }

    /** The text of the dialog on top. */
    private static String notice() {
        // Returns null when the top dialog has no notice view.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.notice);
        return notice == null ? null : notice.getText().toString();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // The one-element array carries the intent out of the polling lambda, and the wait fails
        // the test if no screen starts.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextScreen(activity)) != null));
        assertNotNull(next[0]);
        return next[0];
    }
}
