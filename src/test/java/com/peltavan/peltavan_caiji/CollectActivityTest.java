/*
 * Exercises the capture screen under the PhoneCamera shadow with native graphics. It covers mode
 * paging, torch toggling, touch metering and autofocus, shooting into the processing screen, the
 * thumbnail and gallery, and finishing and cancelling, plus two cases where capture never starts.
 * ImagePicManager is a singleton whose two path lists are cleared before each test.
 * CollectActivity.currentModel and PICDATA are static and are read as global state. openCamera
 * makes a directory on external storage, builds the activity and fires surfaceCreated itself
 * before the assertions run.
 */
package com.peltavan.peltavan_caiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;


import com.peltavan.bean.CollectResultBean;
import com.peltavan.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectActivityTest {

    @Before
    public void reset() {
        // Both lists live on the singleton and outlive each test, so they are emptied first; the
        // finish and cancel tests assert on their sizes.
        ImagePicManager.getInstance().getImagePath().clear();
        ImagePicManager.getInstance().getYImagePath().clear();
    }

    /** Started as ImagePicManager.start would start it after a passed licence check. */
    static CollectActivity openCamera() {
        com.peltavan.utils.FileUtils.createFile(android.os.Environment.getExternalStorageDirectory() + "/taudio/");
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The surface callback is called directly with the preview view's holder. The main looper
        // is then idled, so anything the callback posted has run before the caller asserts.
        a.surfaceCreated(((android.view.SurfaceView) a.findViewById(R.id.sv_photo)).getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void captureModesTorchFocusShootAndThumbnail() throws Exception {
        CollectActivity a = openCamera();
        ViewPager modes = a.findViewById(R.id.tczt_vp_model);
        assertEquals(CollectActivity.MODEL_A4, CollectActivity.currentModel);

        // Page 5 selects the plane-ticket mode and page 3 the card mode, and the static
        // currentModel follows the pager as its page changes.
        modes.setCurrentItem(5);
        assertEquals(CollectActivity.MODEL_PLANETICKET, CollectActivity.currentModel);
        modes.setCurrentItem(3);
        assertEquals(CollectActivity.MODEL_CARD, CollectActivity.currentModel);

        a.findViewById(R.id.iv_light).performClick();
        // lastCamera reads the field again on every call, so each assertion sees the Camera the
        // screen holds at that moment.
        PhoneCamera cam = org.robolectric.shadow.api.Shadow.extract(lastCamera(a));
        // PhoneCamera offers only off and torch and starts with off, so the first tap turns the
        // torch on and the second turns it off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lastCamera(a).getParameters().getFlashMode());
        a.findViewById(R.id.iv_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, lastCamera(a).getParameters().getFlashMode());

        long t = SystemClock.uptimeMillis();
        // A touch down at (100, 200) on the pager must produce exactly one metering area, which is
        // the maximum PhoneCamera reports.
        modes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(1, lastCamera(a).getParameters().getMeteringAreas().size());
        // The autofocus request may arrive later, so it is polled up to 40 times at 25 ms, about
        // one second, before the test fails.
        for (int i = 0; i < 40 && !cam.hasRequestedAutoFocus(); i++) Thread.sleep(25);
        assertTrue(cam.hasRequestedAutoFocus());

        a.findViewById(R.id.btn_shoot).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TC_ProcessPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CollectActivity.MODEL_CARD, next.getIntExtra("modle", 0));
        // assertSame checks identity: the screen keeps PhoneCamera's own picture array in PICDATA
        // rather than an equal copy. The processing screen receives the card mode under the extra
        // key "modle".
        assertSame(PhoneCamera.picture, CollectActivity.PICDATA);

        File shot = File.createTempFile("thum_", ".jpg");
        java.nio.file.Files.write(shot.toPath(), PhoneCamera.picture);
        CollectResultBean bean = new CollectResultBean();
        bean.picPath = shot.getPath();
        ImagePicManager.getInstance().addImagePath(bean);
        // The shot is saved to a temp file and registered as a result. Posting the "true" event
        // and idling the looper lets the screen load it as the thumbnail.
        EventBus.getDefault().post(new MessageEvent("true"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.iv_lastPic)).getDrawable());

        a.findViewById(R.id.iv_lastPic).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPicActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is built from the intent the thumbnail tap started, and it must page exactly
        // the one registered picture.
        NewPicActivity pics = Robolectric.buildActivity(NewPicActivity.class, gallery).setup().get();
        ViewPager pager = pics.findViewById(R.id.vp_newpic);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((android.widget.ImageView) pager.getChildAt(0)).getDrawable());

        a.findViewById(R.id.btn_camera_finish).performClick();
        assertTrue(a.isFinishing());
        // Finishing keeps the one registered result and leaves the second list empty.
        assertEquals(1, ImagePicManager.getInstance().getImagePath().size());
        assertTrue(ImagePicManager.getInstance().getYImagePath().isEmpty());
    }

    static Camera lastCamera(CollectActivity a) throws Exception {
        // getDeclaredField throws if CollectActivity no longer declares a field with exactly this
        // name.
        java.lang.reflect.Field f = CollectActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(a);
    }

    @Test
    public void licenceRefusedKeepsCaptureClosed() {
        // A bare host activity starts the manager, so any screen the manager opens shows up as the
        // host's next started activity.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ImagePicManager manager = ImagePicManager.getInstance();
        // The manager refuses this key: start shows the wrong-appkey toast, starts nothing and
        // leaves HASINIT false.
        manager.init("YOUR_LICENSE_KEY");
        manager.start(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写正确的appkey", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(ImagePicManager.HASINIT);
    }

    @Test
    public void engineRefusingTheConfigShowsTheToast() {
        // Plain setup, without openCamera's directory and surface steps, must already have raised
        // the config-load-failure toast.
        Robolectric.buildActivity(CollectActivity.class).setup();
        assertEquals("加载配置文件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDeletesPendingPictures() throws Exception {
        CollectActivity a = openCamera();
        // The pending file has no extension. Its removal may happen after the click, so its
        // existence is polled for up to about one second.
        File pending = File.createTempFile("thum_", "");
        CollectResultBean bean = new CollectResultBean();
        bean.picPath = pending.getPath();
        ImagePicManager.getInstance().addImagePath(bean);

        a.findViewById(R.id.btn_left).performClick();
        for (int i = 0; i < 40 && pending.exists(); i++) Thread.sleep(25);
        assertFalse(pending.exists());
        assertTrue(a.isFinishing());
        // Cancel finishes the screen and leaves the second list empty; the first list is not
        // checked here.
        assertTrue(ImagePicManager.getInstance().getYImagePath().isEmpty());
    }
}
