/*
 * Drives the smoke-detector and equipment alarm screens against the test server: it opens a list,
 * follows a row or button to a history screen, then moves the start date back and checks that the
 * number of rows grows. pickDate works the dialog that a date view opens.
 */
package com.calvilin.towermodule.dusty;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.calvilin.towermodule.infrared.InfraredHistoryActivity;
import com.galnovex.activity.TowerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SmokeAndAlarmHistoryTest extends TowerTestBase {

    @Test
    public void detectorHistoryFollowsThePickedDates() {
        // proId selects the project whose data the server returns.
        TowerActivity host = launch(TowerActivity.class, new Intent().putExtra("proId", "6260"));
        host.findViewById(R.id.tower_tab_smoke).performClick();
        idle();
        RecyclerView detectors = host.findViewById(R.id.recyclerView);
        // Three rows: position 1 opens device S-01 and the total label shows 2, so position 0 is
        // not a detector.
        await(() -> items(detectors) == 1 + 2);
        assertEquals("设备总数   2", ((TextView) host.findViewById(R.id.tv_plant_total)).getText().toString());

        tapRow(detectors, 1);
        // The tap only records an intent under Robolectric; the next line launches the history
        // screen from it by hand.
        Intent historyIntent = nextStarted(host);
        assertEquals("S-01", historyIntent.getStringExtra("id"));
        SmokeListActivity history = launch(SmokeListActivity.class, historyIntent);
        RecyclerView events = history.findViewById(R.id.rvBaseStationWarn);
        // With the default date range the history has one row.
        await(() -> items(events) == 1);

        // Moving the start five days back and confirming raises the count to two.
        pickDate(history.findViewById(R.id.tvStartTime), -5);
        history.findViewById(R.id.tvSelectDateConfirm).performClick();
        await(() -> items(events) == 2);

        SmartRefreshLayout refresh = history.findViewById(R.id.mFilterContentView);
        // autoRefresh reloads with the picked range; awaiting until refreshing stops and then
        // checking two rows shows the range was kept.
        refresh.autoRefresh();
        await(() -> !refresh.isRefreshing());
        assertEquals(2, items(events));
    }

    @Test
    public void equipmentAlarmHistoryFollowsItsDateRange() {
        // The alarm screen is launched straight from an intent carrying the equipment number.
        InfraredHistoryActivity alarms = launch(InfraredHistoryActivity.class, new Intent().putExtra("equipment_no", "TC-01"));
        RecyclerView rows = alarms.findViewById(R.id.rvBaseStationWarn);
        await(() -> items(rows) == 2);

        // Moving the start three days back raises the count from two to three.
        pickDate(alarms.findViewById(R.id.tvStartTime), -3);
        alarms.findViewById(R.id.tvSelectDateConfirm).performClick();
        await(() -> items(rows) == 3);
    }

    /** Opens the date picker of the view and submits the day daysFromToday away. */
    private static void pickDate(View dateView, int daysFromToday) {
        // The click opens the picker, which getLatestDialog then returns.
        dateView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar rolls across month and year ends, so -5 on the 3rd of March gives late
        // February.
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        View content = picker.findViewById(android.R.id.content);
        ((DatePicker) content.findViewWithTag("wheel")).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The dialog's views are found by the tags wheel and submit inside its content view.
        content.findViewWithTag("submit").performClick();
        idle();
    }
}
