/*
 * Tests the lift screens against the test server. The first test follows the lift list to a detail
 * screen and, through the alarm button, to the violation list. The second narrows that violation
 * list with the type popup, the calendar popup and the name popup in turn until it is empty.
 * Popups are reached by their index inside the container that holds the pop_list views.
 */
package com.calvilin.towermodule.elevator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.galnovex.activity.ElevatorActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.util.Calendar;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class ElevatorTest extends TowerTestBase {

    @Test
    public void liftersOpenDetailAndViolationHistory() {
        ElevatorActivity host = launch(ElevatorActivity.class, new Intent().putExtra("proId", "6260"));
        RecyclerView rows = host.findViewById(R.id.recycler);
        // Three rows, with position 1 opening the first lift's detail.
        await(() -> items(rows) == 1 + 2);
        // The first data set of the chart holds seven points.
        assertEquals(7, ((LineChart) host.findViewById(R.id.myChart)).getData().getDataSetByIndex(0).getEntryCount());

        tapRow(rows, 1);
        Intent detailIntent = nextStarted(host);
        // Checks the target class before launching it by hand from the same intent.
        assertEquals(LifterDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        LifterDetailActivity detail = launch(LifterDetailActivity.class, detailIntent);
        TextView craneNo = detail.findViewById(R.id.bianhao_txt);
        // The number is filled after the server reply, so the test waits for it.
        await(() -> "SJJ-01".contentEquals(craneNo.getText()));
        assertEquals("0.8", ((TextView) detail.findViewById(R.id.lift_detail_weight)).getText().toString());
        // getCreatedFromResId confirms which drawable resource the indicator was built from.
        assertEquals(R.drawable.lifter_jc_sj_baojing, shadowOf(((ImageView) detail.findViewById(R.id.tian_point)).getDrawable()).getCreatedFromResId());

        // The alarm button sits on the list screen, so its intent comes from host.
        host.findViewById(R.id.alarm_detail).performClick();
        Intent warnIntent = nextStarted(host);
        // The project id travels under args_key_pro_id.
        assertEquals("6260", warnIntent.getStringExtra("args_key_pro_id"));
        ElevatorWarnActivity warn = launch(ElevatorWarnActivity.class, warnIntent);
        RecyclerView violations = warn.findViewById(R.id.list);
        // Three violations with no filter applied.
        await(() -> items(violations) == 3);
    }

    @Test
    public void violationTypeAndDateFiltersNarrowTheListDownToNothing() {
        ElevatorWarnActivity warn = launch(ElevatorWarnActivity.class, new Intent().putExtra("args_key_pro_id", "6260"));
        RecyclerView violations = warn.findViewById(R.id.list);
        await(() -> items(violations) == 3);
        // The first pop_list found has the popup container as its grandparent; the children at 1,
        // 2 and 3 are the popups used below.
        ViewGroup popups = (ViewGroup) warn.findViewById(R.id.pop_list).getParent().getParent();

        // Row 0 of the popup at index 2 is the type filter, cutting three rows to two.
        tapRow(popups.getChildAt(2).findViewById(R.id.pop_list), 0); // 超载
        await(() -> items(violations) == 2);

        // Today's day of the month in the calendar popup cuts the list to one row.
        pickDay(popups.getChildAt(3), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        await(() -> items(violations) == 1);

        // Row 1 of the popup at index 1, the name filter, empties the list.
        tapRow(popups.getChildAt(1).findViewById(R.id.pop_list), 1); // 陈刚
        await(() -> items(violations) == 0);
        // An empty list hides the line view.
        assertEquals(View.GONE, warn.findViewById(R.id.line).getVisibility());
    }

    private static void pickDay(View calendarPopup, int day) {
        // Visible and laid out at 1080 wide, up to 1600 high, so the calendar cells exist before
        // the search.
        calendarPopup.setVisibility(View.VISIBLE);
        calendarPopup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        calendarPopup.layout(0, 0, 1080, calendarPopup.getMeasuredHeight());
        idle();
        // findDay returns null when no enabled cell shows that number, and the click then throws.
        CheckedTextView cell = findDay(calendarPopup, String.valueOf(day));
        cell.performClick();
        idle();
    }

    private static CheckedTextView findDay(View view, String text) {
        // Only enabled cells match, so a disabled cell with the same number is passed over.
        if (view instanceof CheckedTextView && view.isEnabled() && text.contentEquals(((CheckedTextView) view).getText())) {
            return (CheckedTextView) view;
        }
        // Searches depth first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = findDay(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
