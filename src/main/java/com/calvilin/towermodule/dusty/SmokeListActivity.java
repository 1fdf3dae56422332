/*
 * Lists the alarm history of one smoke device between a start date and an end date. The dates are
 * chosen with two date pickers and applied by a confirm button or a pull to refresh. initData
 * reads the id extra and binds the views and the adapter, then initDateRange sets both dates to
 * today and makes the first request. startDate and endDate are shared by the pickers' listeners,
 * the end picker's range and loadSmokeList, and each request sends whatever the two fields hold at
 * that moment. The pickers are built lazily on the first tap, so initDateRange must assign their
 * listeners before that tap.
 */
package com.calvilin.towermodule.dusty;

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
import com.calvilin.towermodule.bean.SmokeListBean;
import com.calvilin.towermodule.util.DateUtil;
import com.calvilin.towermodule.widget.DateTimePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SmokeListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private Date startDate;
    private Date endDate;
    private DateTimePicker startPicker;
    private DateTimePicker endPicker;
    private TimePickerView.OnTimeSelectListener startListener;
    private TimePickerView.OnTimeSelectListener endListener;
    private String equipmentNo;
    private SmartRefreshLayout refreshLayout;
    /**
     * Formats the day part only; it is used both for the labels and for deriving the end picker's
     * lower bound.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    BaseQuickAdapter<SmokeListBean.DataBean, BaseViewHolder> adapter;
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    private String proId;


    @Override
    public int getLayoutId() {
        return R.layout.smoke_list_layout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The start picker is built once; its range has no lower bound and ends today.
        if (id == R.id.tvStartTime) {
            Calendar today = Calendar.getInstance();
            if (startPicker == null) {
                startPicker = new DateTimePicker.Builder(this, Calendar.getInstance(), startListener)
                        .setRange(null, today).createPicker();
            }
            startPicker.show();
        } else if (id == R.id.tvEndTime) {
            Calendar today = Calendar.getInstance();
            // Builds the lower bound by formatting startDate and parsing the year, month and day
            // back out; a month part of 3 becomes 2, because Calendar months count from 0. The
            // time of day comes from now.
            String startDateStr = dateFormat.format(startDate);
            String[] splits = startDateStr.split("-");
            Calendar startCal = Calendar.getInstance();
            startCal.set(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]) - 1, Integer.parseInt(splits[2]));
            // the end date may not precede the chosen start date
            if (endPicker == null) {
                endPicker = new DateTimePicker.Builder(this, Calendar.getInstance(), endListener)
                        .setRange(startCal, today).createPicker();
            } else {
                // Once the end picker exists, it is rebuilt from its builder on every tap, so a
                // start date changed since the last tap takes effect as the new lower bound.
                endPicker = endPicker.getBuilder().setRange(startCal, today).createPicker();
            }
            endPicker.show();
        } else if (id == R.id.tvSelectDateConfirm) {
            // The pickers only update the fields and labels; a request is sent only here or on a
            // pull.
            loadSmokeList();
        }
    }

    @Override
    protected void initData() {
        proId = getIntent().getStringExtra("id");
        initViews();
        setTitle("烟感设备历史状态");
        initAdapter();
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        initDateRange();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadSmokeList();
    }

    /**
     * Extends the base behaviour so that this screen's pull indicator also stops.
     */
    @Override
    public void finishRefresh() {
        super.finishRefresh();
        refreshLayout.finishRefresh();
    }


    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<SmokeListBean.DataBean, BaseViewHolder>(R.layout.item_smoke_list_layout) {
            @Override
            protected void convert(BaseViewHolder helper, SmokeListBean.DataBean item) {
                bindItem(helper, item);
            }

            // Each row shows the event time and the alarm reason as they come from the server,
            // with no formatting.
            protected void bindItem(BaseViewHolder helper, SmokeListBean.DataBean item) {
                helper.setText(R.id.tv_time, item.getEvent_on());
                helper.setText(R.id.tv_name, item.getAlarmreason());
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts with both dates set to today, so the first query covers a single day.
     */
    private void initDateRange() {
        equipmentNo = getIntent().getStringExtra("equipmentNo");
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        startTimeView.setText(dateFormat.format(startDate));
        endTimeView.setText(dateFormat.format(endDate));


        // Each listener only stores the chosen date and updates its label; no request is sent
        // until confirm or a pull.
        startListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startDate = date;
                startTimeView.setText(dateFormat.format(date));
            }
        };
        endListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDate = date;
                endTimeView.setText(dateFormat.format(date));
            }
        };

        loadSmokeList();
    }

    private void initViews() {
        startTimeView = findViewById(R.id.tvStartTime);
        endTimeView = findViewById(R.id.tvEndTime);
        confirmButton = findViewById(R.id.tvSelectDateConfirm);
        recyclerView = findViewById(R.id.rvBaseStationWarn);
        refreshLayout = findViewById(R.id.mFilterContentView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadmore(false);
        confirmButton.setOnClickListener(this);
    }


    /**
     * Sends the device id and both dates, formatted by DateUtil, and replaces the rows with the
     * response data.
     */
    private void loadSmokeList() {
        showProgress();
        ApiClient.getService().getSmokeHistory(proId, DateUtil.formatDate(startDate), DateUtil.formatDate(endDate)).enqueue(new ActivityCallback<SmokeListBean>() {
            @Override
            public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> res, @NonNull SmokeListBean data, @NonNull String responseStr) {
                if (res == null) {
                    showToast("数据有误");

                } else {
                    // Checking for null first keeps a response without a code from throwing; any
                    // code other than "1" leaves the rows as they were.
                    if (data.getCode() != null && data.getCode().equals("1")) {
                        adapter.setNewData(data.getData());
                    }

                }
            }
        });
    }

}
