/*
 * Checks the unloading-platform list and detail screens. For project 6260 the list shows a summary
 * line, a seven-point chart and two rows, and a tapped row hands its device number to the detail
 * screen as "idInfo". The detail history grows by page with load-more and returns to its first
 * page on refresh. The second test covers a refused project, whose server message becomes a toast,
 * an empty project, and an unknown device whose refresh must still end.
 */
package com.calvilin.towermodule.unloader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.TowerTestBase;
import com.github.mikephil.charting.charts.LineChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class UnloaderActivityTest extends TowerTestBase {

    @Test
    public void platformsOpenTheirPagedLoadHistory() {
        UnloaderActivity list = launch(UnloaderActivity.class, new Intent().putExtra("proId", "6260"));
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Both rows, the summary line and the chart come from the same reply, so waiting for the
        // two rows is enough before asserting the others.
        await(() -> items(rows) == 2);
        assertEquals("当前有2台设备，其中1台在线", ((TextView) list.findViewById(R.id.xieliao_line)).getText().toString());
        assertEquals(7, ((LineChart) list.findViewById(R.id.myChart)).getData().getDataSetByIndex(0).getEntryCount());

        tapRow(rows, 0);
        Intent detailIntent = nextStarted(list);
        assertEquals("XL-01", detailIntent.getStringExtra("idInfo"));

        UnloaderDetailActivity detail = launch(UnloaderDetailActivity.class, detailIntent);
        RecyclerView history = detail.findViewById(R.id.recycler);
        // The history count always carries one item besides the records: 1 + 5 after the first
        // page, 1 + 7 after load-more adds two, and back to 1 + 5 after refresh, so refresh
        // replaces the list rather than appending to it.
        await(() -> items(history) == 1 + 5);
        assertEquals("编号: XL-01", ((TextView) detail.findViewById(R.id.xieliao_detical_num)).getText().toString());

        SmartRefreshLayout refresh = detail.findViewById(R.id.mFilterContentView);
        refresh.autoLoadmore();
        await(() -> items(history) == 1 + 7);
        refresh.autoRefresh();
        // Counting is done only after the refresh has ended, since a count taken mid-refresh could
        // still show the seven loaded records.
        await(() -> !refresh.isRefreshing());
        assertEquals(1 + 5, items(history));
    }

    @Test
    public void serverRefusalShowsItsMessageAndAnEmptyProjectListsNothing() {
        launch(UnloaderActivity.class, new Intent().putExtra("proId", "9999"));
        await(() -> "项目不存在".equals(lastToast()));

        UnloaderActivity empty = launch(UnloaderActivity.class, new Intent().putExtra("proId", "7000"));
        TextView summary = empty.findViewById(R.id.xieliao_line);
        // An empty project gives no rows to wait on, so the wait is on the summary text being
        // filled in; it then reads zero devices and zero online.
        await(() -> summary.getText().length() > 0);
        assertEquals("当前有0台设备，其中0台在线", summary.getText().toString());
        assertEquals(0, items(empty.findViewById(R.id.recycler)));

        UnloaderDetailActivity unknown = launch(UnloaderDetailActivity.class, new Intent().putExtra("idInfo", "XL-99"));
        SmartRefreshLayout refresh = unknown.findViewById(R.id.mFilterContentView);
        refresh.autoRefresh();
        await(() -> !refresh.isRefreshing());  // a refused refresh still ends
    }
}
