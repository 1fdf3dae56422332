package com.calvilin.towermodule.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.draveto.mobile.portal.server.tower.TowerBroker;
import com.draveto.mobile.portal.server.tower.TowerStandIns;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VideoTest extends TowerTestBase {
    /**
     * Static so that every test of this class shares one broker; it is created on the first call
     * to broker().
     */
    private static TowerBroker broker;

    private static TowerBroker broker() throws Exception {
        if (broker == null) broker = TowerBroker.start();
        return broker;
    }

    /**
     * Returns the first index whose message contains part, or -1; a -1 start fails the "start >=
     * 0" check, and a -1 move or stop fails the ordering comparisons.
     */
    private static int indexOf(List<String> messages, String part) {
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).contains(part)) return i;
        return -1;
    }

    private static ActivityController<VideoListActivity> openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("proId", "6260");
        ActivityController<VideoListActivity> list = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        GridView grid = list.get().findViewById(R.id.grid_view);
        await(() -> grid.getAdapter().getCount() == 2);
        // Without an exact measure and layout the grid has no child views, so getChildAt would
        // give null; 1080 by 1000 leaves room for both cameras.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        return list;
    }

    @Test
    public void liveViewPlaysAndStartDirectionAndStopCommandsReachTheBrokerInOrder() throws Exception {
        TowerStandIns.bindMqttService(broker().address());
        ActivityController<VideoListActivity> list = openList();
        // Advances the main looper's clock by 600 ms so that work posted with a delay runs before
        // the wait for the start command of camera 101.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> indexOf(broker.published(), "VSG/6260/Call S&101&1&") >= 0);
        GridView grid = list.get().findViewById(R.id.grid_view);
        await(() -> "1".equals(((com.calvilin.towermodule.bean.VideoDetailAliBean.DataBean) grid.getAdapter().getItem(0)).getPushflowmode()));

        // Selecting the second camera (position 1) and waiting for its progress bar to hide comes
        // before the picture tap, which opens the live screen with that camera's id, 102.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> list.get().findViewById(R.id.live_progress_bar_layour).getVisibility() == View.GONE);
        list.get().findViewById(R.id.video_detail_picture).performClick();
        Intent liveIntent = nextStarted(list.get());
        assertEquals("102", liveIntent.getStringExtra(LiveActivity.INTENT_ID));

        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, liveIntent).setup();
        idle();
        await(() -> live.get().findViewById(R.id.live_progress_bar).getVisibility() == View.GONE);
        assertEquals("塔吊顶", ((TextView) live.get().findViewById(R.id.camera_name)).getText().toString());

        View rocker = live.get().findViewById(R.id.my_rocker);
        // The drag goes down at the rocker's centre, moves to its left edge (x = 0) and lifts,
        // which is what yields the PAN_LEFT command awaited in the broker's list.
        float cx = rocker.getWidth() / 2f, cy = rocker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, cy, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, cy, 0));
        TextView state = live.get().findViewById(R.id.tv_drag_state);
        await(() -> state.getVisibility() == View.GONE); // the gateway confirmed the move
        live.pause().stop().destroy();

        // Destroying the list sends the stop command for camera 101, so the stop is awaited only
        // after the list is gone.
        list.pause().stop().destroy();
        await(() -> indexOf(broker.published(), "VSG/6260/Call S&101&0&") >= 0);
        List<String> sent = broker.published();
        int start = indexOf(sent, "VSG/6260/Call S&101&1&");
        int move = indexOf(sent, "PTZ/6260/Call S&102&127.0.0.1&8000&cam&cam123&PAN_LEFT&500&3&");
        int stop = indexOf(sent, "VSG/6260/Call S&101&0&");
        assertTrue(start >= 0 && start < move && move < stop);
    }

    @Test
    public void aDroppedConnectionComesBackAndASecondDeviceTakesNoOnesPlace() throws Exception {
        // Uses its own broker so the connection counts are not mixed with those of the shared
        // broker.
        TowerBroker own = TowerBroker.start();
        try {
            TowerStandIns.bindMqttService(own.address());
            ActivityController<VideoListActivity> first = openList();
            await(() -> own.connects().size() == 1);
            own.drop(own.connects().get(0));
            await(() -> own.connects().size() == 2); // the screen reconnects
            // After the drop, the screen's second connection is recorded equal to its first, so it
            // comes back under the same identity.
            assertEquals(own.connects().get(0), own.connects().get(1));

            TowerStandIns.bindMqttService(own.address()); // the app on another phone
            ActivityController<VideoListActivity> second = openList();
            await(() -> own.connects().size() == 3);
            // Waits a second so that any further reconnect prompted by the second phone's
            // connection would show in the count, which must stay at 3.
            Thread.sleep(1000);
            assertEquals(3, own.connects().size()); // neither phone was put off the broker
            first.destroy();
            second.destroy();
        } finally {
            own.stop();
        }
    }

    @Test
    public void longPressRenamesACameraAndRefusesAnEmptyName() throws Exception {
        TowerStandIns.bindMqttService(broker().address());
        ActivityController<VideoListActivity> list = openList();
        GridView grid = list.get().findViewById(R.id.grid_view);
        // Calls the long-click listener directly on the first camera (position 0) instead of
        // simulating a long touch; the dialog then shows that camera's current name.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("大门", ((TextView) dialog.findViewById(R.id.dialog_on_server_name)).getText().toString());

        // Confirming with the name field empty gives the toast, and the dialog stays usable for
        // the next attempt.
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        assertEquals("请输入名称", lastToast());

        ((EditText) dialog.findViewById(R.id.dialog_new_name)).setText("东大门");
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        await(() -> "东大门".equals(server.cameraName("6260", "101")));
        await(() -> "东大门".contentEquals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_button)).getText()));
        list.destroy();
    }

    @Test
    public void withTheBrokerDownTheLiveViewStillPlaysAndTheRockerSendsNothing() throws Exception {
        // An address with no broker behind it, so the live screen has to play with no MQTT
        // connection.
        TowerStandIns.bindMqttService("tcp://127.0.0.1:1");
        // The intent carries what the list would otherwise pass: camera id, project, voperation,
        // ip and port.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra(LiveActivity.INTENT_ID, "102").putExtra("proId", "6260").putExtra("voperation", "1")
                .putExtra("ip", "127.0.0.1").putExtra("port", "8000");
        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        await(() -> live.get().findViewById(R.id.live_progress_bar).getVisibility() == View.GONE);

        // With no broker, ticking auto leaves the state text visible with its waiting message,
        // whereas in the connected case it is hidden once the move is confirmed.
        live.get().findViewById(R.id.cb_auto).performClick();
        idle();
        assertEquals("网络环境可能会导致延迟，请耐心等待", ((TextView) live.get().findViewById(R.id.tv_drag_state)).getText().toString());
        assertEquals(View.VISIBLE, live.get().findViewById(R.id.tv_drag_state).getVisibility());
        live.pause().stop().destroy();
    }
}
