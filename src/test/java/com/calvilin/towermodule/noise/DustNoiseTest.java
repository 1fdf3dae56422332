/*
 * Drives the dust-and-noise tab of the tower screen and its alarm-statistics screen, with the
 * project id in each intent deciding what is served: 6260 has devices with readings and 7000 has
 * none. The first test switches device through the popup chooser, checks the reading, the chart
 * and the device number handed to the statistics screen, then reads the formatted rows of that
 * screen. The second test checks the two refusals: an empty device list and a start date after the
 * end date. Values are awaited rather than read at once, because they only appear once a reply has
 * been handled.
 */
package com.calvilin.towermodule.noise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.calvilin.towermodule.bean.DustAlarmItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnovex.activity.TowerActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DustNoiseTest extends TowerTestBase {

    @Test
    public void choosingAnotherDeviceShowsItsReadingsAndStatistics() {
        TowerActivity host = launch(TowerActivity.class, new Intent().putExtra("proId", "6260"));
        host.findViewById(R.id.tower_tab_dust).performClick();
        idle();
        TextView name = host.findViewById(R.id.tv_name);
        TextView pm25 = host.findViewById(R.id.value_pm25);
        LineChart pm25Chart = host.findViewById(R.id.dust_chart_pm);
        // Waits for the first device's name before reading anything else, since the tab fills in
        // only after the reply; the 70 reading, the four chart points and the visible weather view
        // all belong to that first device.
        await(() -> "东门扬尘".contentEquals(name.getText()));
        assertEquals("70μg/m³", pm25.getText().toString());
        assertEquals(4, pm25Chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.weather_view).getVisibility());

        host.findViewById(R.id.sn_linear).performClick();
        // The chooser opens as a popup window, so its list is reached through the application's
        // latest popup and not through the activity's own views.
        RecyclerView devices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler);
        tapRow(devices, 1);
        // After tapping the second row (index 1), the wait is on the PM2.5 text moving from 70 to
        // 41, which shows the second device's data has arrived; its chart then has three points
        // and one limit line on the left axis.
        await(() -> "41μg/m³".contentEquals(pm25.getText()));
        assertEquals("西区扬尘", name.getText().toString());
        assertEquals(3, pm25Chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1, pm25Chart.getAxisLeft().getLimitLines().size());

        // The statistics screen is opened for the device now chosen, so the extra carries the
        // second device's number, DN-02, and not the first's.
        host.findViewById(R.id.alarm_message).performClick();
        Intent stats = nextStarted(host);
        assertEquals("DN-02", stats.getStringExtra("args_extra_key_crane_no"));

        // Launched directly with DN-01, so the row formatting is checked apart from the chooser;
        // the third row (index 2) shows a shorter duration than the first, so each row keeps its
        // own values.
        DustNoiseAlarmInfoActivity info = launch(DustNoiseAlarmInfoActivity.class, new Intent().putExtra("args_extra_key_crane_no", "DN-01"));
        RecyclerView rows = info.findViewById(R.id.list);
        await(() -> row(rows, 0).getParam1().equals("超限峰值：90μg/m³"));
        assertEquals("超限时长：2小时0分", row(rows, 0).getParam3());
        assertEquals("超限天数：2天", row(rows, 0).getParam4());
        assertEquals("超限时长：1小时0分", row(rows, 2).getParam3());
    }

    @Test
    public void noDevicesAndAStartAfterTheEndAreRefused() {
        TowerActivity host = launch(TowerActivity.class, new Intent().putExtra("proId", "7000"));
        host.findViewById(R.id.tower_tab_dust).performClick();
        // Waits until the tab's one fragment is attached, then idles, so the empty device list is
        // already loaded when the chooser is tapped.
        await(() -> host.getSupportFragmentManager().getFragments().size() == 1);
        idle();
        host.findViewById(R.id.sn_linear).performClick();
        assertEquals("没有扬尘噪音设备！", lastToast());

        DustNoiseAlarmInfoActivity info = launch(DustNoiseAlarmInfoActivity.class, new Intent().putExtra("args_extra_key_crane_no", "DN-01"));
        info.findViewById(R.id.select_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheel and submit button are found by tag inside the dialog's content;
        // setting the start to tomorrow puts it after the end date, so confirming shows the
        // start-after-end toast.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        ((DatePicker) picker.findViewById(android.R.id.content).findViewWithTag("wheel"))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        info.findViewById(R.id.btn_confirm).performClick();
        assertEquals("开始日期不能大于结束日期！", lastToast());
    }

    @SuppressWarnings("unchecked")
    private static DustAlarmItemBean row(RecyclerView list, int index) {
        return ((BaseQuickAdapter<DustAlarmItemBean, ?>) list.getAdapter()).getData().get(index);
    }
}
