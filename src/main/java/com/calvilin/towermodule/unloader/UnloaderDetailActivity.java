/*
 * Shows one unloading-platform device, chosen by the "idInfo" extra: a header with name, number,
 * online image, weights, date and a line chart, above a paged history list with pull-to-refresh
 * and load-more. initData binds views, wires the refresh listener, attaches the header to the
 * adapter, configures the chart and requests page 1. Each successful response redraws the chart
 * from lineChart, replaces the list on page 1 or appends to it on later pages, and fills the
 * header from deviceState. The currentPage field is shared by the listener and the callbacks:
 * load-more raises it before the request and a failure lowers it again.
 */
package com.calvilin.towermodule.unloader;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.api.ResponseCallback;
import com.calvilin.towermodule.base.BaseActivity;
import com.calvilin.towermodule.bean.UnloaderDetailBean;
import com.calvilin.towermodule.util.ChineseRelativeDateFormat;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.widget.MyMarkerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 卸料平台详情图
 */
public class UnloaderDetailActivity extends BaseActivity {

    RecyclerView recycler;
    /**
     * These header views and the chart are found in the inflated header view, not in the activity
     * layout.
     */
    private LineChart mChart;
    private TextView deticalName;
    private TextView deticalNum;
    private ImageView deticalImg;
    private TextView weightKg;
    private TextView weightKgs;
    private TextView dateTime;

    /**
     * Its listener starts every page request after the first, and both callbacks end its refresh
     * and load-more indicators.
     */
    SmartRefreshLayout mRefreshLayout;
    private List<UnloaderDetailBean.DataBean.HistoryListBean> historyList;
    /**
     * The chart points from the latest response that had any; the x-axis formatter indexes into
     * it.
     */
    private List<UnloaderDetailBean.DataBean.LineChartBean> lineChart;

    private BaseQuickAdapter<UnloaderDetailBean.DataBean.HistoryListBean, BaseViewHolder> adapter;
    /**
     * A 1-based page number. For example, load-more raises it from 1 to 2; if that request fails
     * it drops back to 1, so the next load-more asks for page 2 again.
     */
    private int currentPage = 1;
    private String idInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_unloader_detail_layout;
    }

    @Override
    protected void initData() {
        setTitle("卸料详情");
        recycler = findViewById(R.id.recycler);
        mRefreshLayout = findViewById(R.id.mFilterContentView);

        // UnloaderActivity puts the equipment number under this key.
        idInfo = this.getIntent().getExtras().getString("idInfo");

        // The layout's refresh header is cast to ClassicsHeader so it can show the last update
        // time, starting at now, as relative text inside "更新于 %s".
        ClassicsHeader refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new ChineseRelativeDateFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The pre-increment updates the field before the call, so the request and the
                // later success check both see the next page.
                getContentInfo(idInfo, ++currentPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onSuccess replace the list instead of appending to it.
                currentPage = 1;
                getContentInfo(idInfo, currentPage);
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<UnloaderDetailBean.DataBean.HistoryListBean, BaseViewHolder>(R.layout.item_unloader_detical_list) {
            @Override
            protected void convert(BaseViewHolder helper, UnloaderDetailBean.DataBean.HistoryListBean item) {
                // Weight is shown without a unit and date is shown as is; a null value shows
                // dashes.
                helper.setText(R.id.item_tower_list_name, item.getWeight() == null ? "载重  --" : "载重  " + item.getWeight());
                helper.setText(R.id.item_tower_list_number, item.getDate() == null ? "-----" : item.getDate());
            }
        };

        // The header is inflated without a parent and added to the adapter, so the device details
        // and chart scroll with the history rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_xieliao_detical_head, null);
        deticalName = headerView.findViewById(R.id.xieliao_detical_name);
        deticalNum = headerView.findViewById(R.id.xieliao_detical_num);
        deticalImg = headerView.findViewById(R.id.image_in);
        weightKg = headerView.findViewById(R.id.weight_kg);
        weightKgs = headerView.findViewById(R.id.weight_kgs);
        dateTime = headerView.findViewById(R.id.date_time);
        mChart = headerView.findViewById(R.id.myChart);

        adapter.addHeaderView(headerView);
        recycler.setAdapter(adapter);

        // initChart must follow the header inflation, because mChart is taken from the header.
        initChart();

        getContentInfo(idInfo, currentPage);
    }

    /**
     * The currentPage parameter shadows the field, so the callbacks read the field through
     * UnloaderDetailActivity.this; the page is sent as a string.
     */
    private void getContentInfo(String idInfo, int currentPage){
        ApiClient.getService().getUnloaderDetail(idInfo, currentPage + "")
                .enqueue(new ResponseCallback<UnloaderDetailBean>(this) {
                    @Override
                    public void onFail(Call<ResponseBody> call, Throwable t) {
                        dismissProgress();
                        // Both indicators are finished because the same callback serves refresh
                        // and load-more.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                        }
                        // Page 1 is never lowered, so a failed refresh leaves the counter at 1.
                        if (UnloaderDetailActivity.this.currentPage > 1) {
                            UnloaderDetailActivity.this.currentPage--;
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> originRes, @NonNull UnloaderDetailBean response, @NonNull String msg) {

                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                        }
                        if(response != null){
                            if("1".equals(response.getCode())){

                                // The chart is redrawn only when lineChart is non-empty, and each
                                // page response replaces it, load-more included.
                                if(response.getData().getLineChart() != null){
                                    if(response.getData().getLineChart().size() > 0){
                                        lineChart = response.getData().getLineChart();
                                        ArrayList<Entry> cartValues = new ArrayList<>();
                                        // x is the list index, which the formatter maps back to a
                                        // day label. Null or unparseable counts are skipped,
                                        // leaving a gap: counts "5", null, "7" give entries (0,5)
                                        // and (2,7), and the label at 2.0 reads getDays() of item
                                        // 2.
                                        for(int i=0; i<lineChart.size() ; i++){
                                            String count = lineChart.get(i).getCount();
                                            if(count == null)
                                                continue;
                                            try {
                                                cartValues.add(new Entry(i, Float.parseFloat(count)));
                                            } catch (NumberFormatException e) {
                                                LogUtil2.print("count: " + count);
                                            }
                                        }
                                        setData(cartValues);
                                    }
                                }
                                if(response.getData().getHistoryList() != null){
                                    // An empty or missing page leaves the rows unchanged, but the
                                    // counter raised by load-more is not lowered.
                                    if(response.getData().getHistoryList().size() > 0){
                                        historyList = response.getData().getHistoryList();
                                        // The field is checked here, and onLoadmore has already
                                        // raised it, so any page after the first appends.
                                        if (UnloaderDetailActivity.this.currentPage == 1) {
                                            adapter.setNewData(historyList);
                                        } else {
                                            adapter.addData(historyList);
                                        }
                                    }
                                }

                                // Header fields fall back to dashes when null; the number gets the
                                // "编号: " prefix either way.
                                if(response.getData().getDeviceState() != null){
                                    deticalName.setText(response.getData().getDeviceState().getEquipmentName() == null?"-----":response.getData().getDeviceState().getEquipmentName());
                                    deticalNum.setText(response.getData().getDeviceState().getEmpNo() == null?"编号: -----":"编号: "+response.getData().getDeviceState().getEmpNo());
                                    weightKg.setText(response.getData().getDeviceState().getWeight() == null?"-----":response.getData().getDeviceState().getWeight());
                                    weightKgs.setText(response.getData().getDeviceState().getStandardWeight() == null?"-----":response.getData().getDeviceState().getStandardWeight());
                                    dateTime.setText(response.getData().getDeviceState().getDate() == null?"-----":response.getData().getDeviceState().getDate());
                                    // An empty state leaves the image as it was; "0" shows the
                                    // offline image, "1" the online one, and any other value hides
                                    // it while keeping its space.
                                    if(!TextUtils.isEmpty(response.getData().getDeviceState().getOnlineTime())) {
                                        deticalImg.setVisibility(View.VISIBLE);
                                        if ("0".equals(response.getData().getDeviceState().getOnlineTime()))
                                            deticalImg.setImageResource(R.drawable.xieliao_detical_out);
                                        else if ("1".equals(response.getData().getDeviceState().getOnlineTime()))
                                            deticalImg.setImageResource(R.drawable.xieliao_detical_in);
                                        else
                                            deticalImg.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }else {
                                // An error code is only logged; the list, chart and header keep
                                // their content.
                                LogUtil2.print(response.getMsg() == null ? "网络错误" : response.getMsg());
                            }
                        }
                    }

                });
    }

    /**
     * Uses the same chart setup as the list screen, except that the x labels come from lineChart.
     */
    private void initChart(){
        // 初始化图形参数
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        // 可触摸、可拖拽
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        // 禁用缩放
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        /* mark */
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncation maps 2.9 to item 2; an index at or past lineChart.size() returns a
                // blank.
                int index = (int) value;
                if(index < 0 || index >= lineChart.size())
                    return " ";
                return lineChart.get(index).getDays() == null?" ":lineChart.get(index).getDays();
            }
        };

        XAxis xAxis = mChart.getXAxis();
        // 是否显示纵坐标轴线
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.gray_999));
        xAxis.setTextSize(10f);
        // 横坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.gray_999));
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(xAxisFormatter);

        // 相关于左边座标.
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();

        // 是否显示零
        leftAxis.setDrawZeroLine(false);
        // 是否显示横坐标轴线
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(getResources().getColor(R.color.gray_999));
        leftAxis.setTextSize(10f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.gray_999));
        leftAxis.setAxisLineWidth(1f);

        YAxis rightAxis = mChart.getAxisRight();
        // The right y axis is turned off, so only the left one shows values.
        rightAxis.setEnabled(false);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * Builds a single unlabeled, gray, filled cubic data set with no circles and no value text,
     * and replaces the chart's data with it.
     */
    private void setData(ArrayList<Entry> values) {
        LineDataSet set;
        // create a dataset
        set = new LineDataSet(values, "");

        set.setDrawIcons(false);
        set.setColor(getResources().getColor(R.color.gray_999));
        set.setCircleColor(Color.BLACK);
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(0f);
        set.setDrawFilled(true);
        set.setFormLineWidth(1f);
        set.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set.setFormSize(15.f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // The gradient fill needs SDK level 18 or higher; below that a solid black fill is used.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set); // add the data sets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // set data
        mChart.setData(data);
        // Each page response with chart data replays this 800 ms animation.
        mChart.animateX(800);
        mChart.animateY(800);
    }
}
