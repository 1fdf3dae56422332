/*
 * Drives the picture-processing screen end to end under Robolectric. Before each test, listen
 * clears the kept picture paths and the result array, then registers a listener that records which
 * collect callback fired and its JSON. shoot takes a picture on the capture screen in a chosen
 * ViewPager page and builds TC_ProcessPicActivity from the intent that click started. Image work
 * runs on other threads, so await polls a condition while stepping the paused main looper so that
 * posted UI updates can land.
 */
package com.peltavan.peltavan_caiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavan.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * NATIVE graphics gives bitmaps real pixels and sizes, which the enhance and rotate checks read
 * through the drawables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessPicActivityTest {

    /**
     * Slot 0 holds the callback kind (train, vat or plane) and slot 1 its JSON.
     */
    static final String[] result = new String[2];

    @Before
    public void listen() {
        FileUtils.createFile(Environment.getExternalStorageDirectory() + "/taudio/");
        result[0] = result[1] = null;
        // Emptied so that the closing check, that exactly one path is kept, counts only this
        // test's picture.
        ImagePicManager.getInstance().getYImagePath().clear();
        ImagePicManager.getInstance().setOnCollectListener(new ImagePicManager.OnCollectListener() {
            public void onTrainCollectListener(String json) { result[0] = "train"; result[1] = json; }
            public void onVatCollectListener(String json) { result[0] = "vat"; result[1] = json; }
            public void onPlaneCollectListener(String json) { result[0] = "plane"; result[1] = json; }
        });
    }

    /** Waits for worker threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of 20 ms sleep plus 20 ms of looper time, about 6 s of wall time;
        // the assert after the loop fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor moves the paused main looper's clock forward and runs the tasks now due,
            // including those posted by worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Shoots in the given mode on the capture screen and opens the processing screen it starts. */
    static TC_ProcessPicActivity shoot(int page) throws Exception {
        CollectActivity collect = CollectActivityTest.openCamera();
        ((android.support.v4.view.ViewPager) collect.findViewById(R.id.tczt_vp_model)).setCurrentItem(page);
        collect.findViewById(R.id.btn_shoot).performClick();
        // The click only records the started intent; the processing screen is built from it so
        // that it gets the same extras.
        Intent next = shadowOf(collect).getNextStartedActivity();
        TC_ProcessPicActivity p = Robolectric.buildActivity(TC_ProcessPicActivity.class, next).setup().get();
        View thumbs = p.findViewById(R.id.ll_thum);
        // The thumbnail strip turning visible marks the end of loading.
        await(() -> thumbs.getVisibility() == View.VISIBLE);
        return p;
    }

    @Test
    public void processVariantsRotateTagScanAndDone() throws Exception {
        TC_ProcessPicActivity p = shoot(1);
        ImageView pic = p.findViewById(R.id.iv_pic);
        assertEquals(View.VISIBLE, pic.getVisibility());

        Drawable before = pic.getDrawable();
        p.findViewById(R.id.iv_stronger).performClick();
        // The enhanced picture is set as a new Drawable, so a change of identity shows that it
        // arrived.
        await(() -> pic.getDrawable() != before);
        assertEquals(Color.parseColor("#6480c5"), ((TextView) p.findViewById(R.id.tv_stronger)).getCurrentTextColor());

        int w = pic.getDrawable().getIntrinsicWidth(), h = pic.getDrawable().getIntrinsicHeight();
        p.findViewById(R.id.btn_right).performClick();
        // A quarter turn swaps the sides: an 800x600 picture comes back 600 wide and 800 high; the
        // left turn then restores the width.
        await(() -> pic.getDrawable().getIntrinsicWidth() == h);
        assertEquals(w, pic.getDrawable().getIntrinsicHeight());
        p.findViewById(R.id.btn_left).performClick();
        await(() -> pic.getDrawable().getIntrinsicWidth() == w);

        p.findViewById(R.id.btn_edit_tag).performClick();
        assertNotNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        View tags = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) tags.findViewById(R.id.gv_system_tag)).performItemClick(null, 10, 10);
        assertEquals("餐饮费", ((TextView) p.findViewById(R.id.tv_processpic_tag)).getText().toString());
        assertFalse(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        p.findViewById(R.id.btn_edit_tag).performClick();
        ((GridView) tags.findViewById(R.id.gv_custom_tag)).performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();

        p.findViewById(R.id.btn_getCode).performClick();
        Intent scan = shadowOf(p).getNextStartedActivity();
        assertEquals(TC_CaptureActivity.class.getName(), scan.getComponent().getClassName());
        TC_CaptureActivity scanner = Robolectric.buildActivity(TC_CaptureActivity.class, scan).setup().get();
        scanner.findViewById(R.id.btn_left).performClick();
        assertTrue(scanner.isFinishing());

        // Done reports through the train callback for the page-1 shot, with the A4 category, a
        // non-empty file at docPath and one kept path, and closes the screen.
        p.findViewById(R.id.btn_done).performClick();
        assertEquals("train", result[0]);
        JsonObject json = JsonParser.parseString(result[1]).getAsJsonObject();
        assertEquals("A4", json.get("category").getAsString());
        assertTrue(new File(json.get("docPath").getAsString()).length() > 0);
        assertEquals(1, ImagePicManager.getInstance().getYImagePath().size());
        assertTrue(p.isFinishing());
    }
}
