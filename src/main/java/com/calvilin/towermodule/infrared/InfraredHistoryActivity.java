/*
 * Shows the alarm history of one infrared device for a chosen date range. initData reads the
 * device number from the Intent, fills both date labels with the current moment, sets up the
 * picker listeners and starts the first load. The date labels open pickers, and the confirm button
 * and pull-to-refresh both call loadHistory with the current startDate and endDate. The picker
 * listeners write those two fields, so later loads use the last picked values. loadHistory shows a
 * progress indicator, and finishLoading clears it and any refresh animation on both success and
 * failure.
 */
package com.calvilin.towermodule.infrared;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseActivity;
import com.calvilin.towermodule.bean.InfraredHistory;
import com.calvilin.towermodule.util.DateUtil;
import com.calvilin.towermodule.widget.DateTimePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class InfraredHistoryActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private TextView startTimeView, endTimeView, confirmView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String equipmentNo;
    private Date startDate, endDate;
    private DateTimePicker startPicker, endPicker;
    private TimePickerView.OnTimeSelectListener startTimeListener, endTimeListener;
    /**
     * Used to show dates and also, in onClick, to rebuild a Calendar by splitting on "-", so the
     * pattern must keep year, month and day in that order.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    BaseQuickAdapter<InfraredHistory.DataBean.HistoryAlarmListBean, BaseViewHolder> historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_station_warn;
    }

    @Override
    protected void initData() {
        // Read once here and reused for every request, including refreshes and confirmed reloads.
        equipmentNo = getIntent().getStringExtra("equipment_no");
        bindViews();
        setTitle("报警历史");

        // Both bounds start as the current moment, and the labels show that day.
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        startTimeView.setText(dateFormat.format(startDate));
        endTimeView.setText(dateFormat.format(endDate));

        // These listeners only store the picked date and update the label; nothing reloads until
        // confirm is tapped or the list is pulled to refresh.
        startTimeListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startDate = date;
                startTimeView.setText(dateFormat.format(date));
            }
        };
        endTimeListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDate = date;
                endTimeView.setText(dateFormat.format(date));
            }
        };

        initRecyclerView();
        refreshLayout.setOnRefreshListener(this);

        loadHistory(equipmentNo, startDate, endDate);

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new BaseQuickAdapter<InfraredHistory.DataBean.HistoryAlarmListBean, BaseViewHolder>(R.layout.item_infrared_warn_history) {
            @Override
            protected void convert(BaseViewHolder helper, InfraredHistory.DataBean.HistoryAlarmListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, InfraredHistory.DataBean.HistoryAlarmListBean bean) {
                // The creation time is inserted into the unit_warn_date string resource, which
                // must hold a matching placeholder or String.format throws.
                String warnDate = String.format(getString(R.string.unit_warn_date), bean.getCreat_time());
                helper.setText(R.id.tvWarnDate, warnDate);
            }
        };
        recyclerView.setAdapter(historyAdapter);
    }

    public void loadHistory(String no, Date start, Date end) {
        showProgress();
        // The second argument is fixed at "0", and both dates are formatted by
        // DateUtil.formatDate, not by the local dateFormat.
        ApiClient.getService().getInfraredHistory(no, "0", DateUtil.formatDate(start), DateUtil.formatDate(end))
                .enqueue(new ActivityCallback<InfraredHistory>() {

                    @Override
                    public void onSuccess(@NonNull Call call, @NonNull Response response, @NonNull InfraredHistory result, @NonNull String resultString) {
                        handleHistory(call, response, result, resultString);
                    }

                    // setNewData replaces the whole list rather than appending, so each load shows
                    // only the latest range.
                    public void handleHistory(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull InfraredHistory result, @NonNull String resultString) {

                        finishLoading();
                        historyAdapter.setNewData(result.getData().getHistoryAlarmList());
                    }

                    @Override
                    public void onFail(Call call, Throwable t) {
                        // The base failure handling runs first, then the progress indicator and
                        // refresh animation are cleared as on success.
                        super.onFail(call, t);
                        finishLoading();
                    }
                });
    }

    public void finishLoading() {
        // The check lets one method end pull-to-refresh loads as well as loads started from
        // initData or the confirm button.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
        dismissProgress();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadHistory(equipmentNo, startDate, endDate);
    }

    private void bindViews() {
        startTimeView = findViewById(R.id.tvStartTime);
        endTimeView = findViewById(R.id.tvEndTime);
        confirmView = findViewById(R.id.tvSelectDateConfirm);
        recyclerView = findViewById(R.id.rvBaseStationWarn);
        refreshLayout = findViewById(R.id.refresh_layout);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvStartTime) {
            Calendar calendar = Calendar.getInstance();
            // Built on the first tap and reused afterwards; it has no lower limit, and its upper
            // limit is the moment it was first built.
            if (startPicker == null) {
                startPicker = new DateTimePicker.Builder(this, Calendar.getInstance(), startTimeListener)
                        .setRange(null, calendar)
                        .createPicker();
            }
            startPicker.show();
        } else if (id == R.id.tvEndTime) {
            Calendar calendar = Calendar.getInstance();
            // Rebuilding c from the formatted start date takes only year, month and day from
            // startDate; hour, minute and second stay those of the current time.
            String[] values = dateFormat.format(startDate).split("-");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(values[0]), Integer.parseInt(values[1]) - 1, Integer.parseInt(values[2]));
            // end date may be at most seven days after the start date, and not later than today
            long millisecond = c.getTime().getTime() + (24 * 60 * 60 * 1000) * 7;
            // The seven-day offset is 604,800,000 ms, which fits in an int; for example, a start
            // on the 3rd gives an upper bound on the 10th, at the current time of day.
            String dateTime = dateFormat.format(millisecond);
            String[] values1 = dateTime.split("-");
            calendar.set(Integer.parseInt(values1[0]), Integer.parseInt(values1[1]) - 1, Integer.parseInt(values1[2]));
            // Caps the bound at now, so a start date within the last week ends the allowed range
            // today.
            if (calendar.after(Calendar.getInstance())) {
                calendar = Calendar.getInstance();
            }
            // Unlike the start picker, it is rebuilt through its builder on every later tap,
            // because the allowed range moves with the start date.
            if (endPicker == null) {
                endPicker = new DateTimePicker.Builder(this, Calendar.getInstance(), endTimeListener)
                        .setRange(c, calendar).createPicker();
            } else {
                endPicker = endPicker
                        .getBuilder()
                        .setRange(c, calendar)
                        .createPicker();
            }
            endPicker.show();
        } else if (id == R.id.tvSelectDateConfirm) {
            loadHistory(equipmentNo, startDate, endDate);
        }
    }
}
