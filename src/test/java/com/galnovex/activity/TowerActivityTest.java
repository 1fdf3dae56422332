/*
 * Drives the tower screen for project "6260" and checks its crane map and list. The test waits for
 * the list to load, then checks that tapping a crane selects it. It then sends a two-finger pinch
 * and a one-finger drag to the map frame and checks the map's scale and offset. Last, it taps a
 * list row and expects the infrared history screen to open for that crane. The touch helper builds
 * the multi-pointer events.
 */
package com.galnovex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.calvilin.towermodule.infrared.InfraredHistoryActivity;
import com.calvilin.towermodule.widget.tower.TowerCraneMonitorView;

import org.junit.Test;

public class TowerActivityTest extends TowerTestBase {

    @Test
    public void cranesArePlacedOnTheSitePictureWhichPinchesAndPans() {
        TowerActivity tower = launch(TowerActivity.class, new Intent().putExtra("proId", "6260"));
        ListView list = tower.findViewById(R.id.tower_crane_list);
        TowerCraneMonitorView map = tower.findViewById(R.id.tower_monitor);
        // The list fills asynchronously, so waiting for two rows ensures the map holds its crane
        // views before they are counted.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(4, map.getChildCount()); // two crane sprites, two name labels

        View crane = map.getChildAt(0);
        crane.performClick();
        assertTrue(crane.isSelected());

        int[] at = new int[2];
        tower.findViewById(R.id.tower_map_frame).getLocationInWindow(at);
        Activity frame = tower;
        // Gestures start 100 px below the frame's top-left corner, inside the map.
        float x0 = at[0], y0 = at[1] + 100;
        long t = SystemClock.uptimeMillis();
        touch(frame, t, MotionEvent.ACTION_DOWN, x0 + 100, y0);
        // The pointer index 1 is packed into the action bits, so the second finger goes down while
        // the first stays.
        touch(frame, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 + 100, y0, x0 + 200, y0);
        // Each step moves both fingers 9 px outward: after 10 steps the gap is 280 px, up from
        // 100.
        for (int i = 1; i <= 10; i++) touch(frame, t + i * 20, MotionEvent.ACTION_MOVE, x0 + 100 - i * 9, y0, x0 + 200 + i * 9, y0);
        // Lifting at a 300 px gap, three times the start, should leave the scale well above 1.5.
        touch(frame, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x0 + 300, y0);
        touch(frame, t + 260, MotionEvent.ACTION_UP, x0, y0);
        assertTrue(map.getScaleX() > 1.5f);

        // Starting 1000 ms later keeps this drag from joining the pinch.
        long s = SystemClock.uptimeMillis() + 1000;
        touch(frame, s, MotionEvent.ACTION_DOWN, x0 + 100, y0);
        for (int i = 1; i <= 5; i++) touch(frame, s + i * 20, MotionEvent.ACTION_MOVE, x0 + 100 + i * 20, y0);
        touch(frame, s + 120, MotionEvent.ACTION_UP, x0 + 200, y0);
        assertTrue(map.getTranslationX() > 0);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent history = nextStarted(tower);
        assertEquals(InfraredHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("TC-01", history.getStringExtra("equipment_no"));
    }

    /**
     * Builds one event with a pointer per x,y pair, with ids equal to the pair index; an odd
     * trailing value is ignored.
     */
    private static void touch(Activity view, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Dispatched through the activity so the window routes it as a real touch, then returned
        // to the event pool.
        event.recycle();
    }
}
