/*
 * Shows the unloading-platform devices for the project whose id arrives in the "proId" intent
 * extra, as a summary line, a device list and a line chart. initData binds the views, builds the
 * list adapter and its click handler, configures the chart, then shows progress and sends the
 * request. getContentInfo fills the summary, appends device rows, and turns armList counts into
 * chart entries for setData. The x-axis formatter reads cartData, whose indices match the entries'
 * x values. Tapping a row opens UnloaderDetailActivity with that row's equipment number.
 */
package com.calvilin.towermodule.unloader;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.calvilin.towermodule.bean.UnloaderBean;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.widget.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 卸料平台
 */
public class UnloaderActivity extends BaseActivity {

    /**
     * The three views are looked up in initData and are null before it runs.
     */
    RecyclerView recycler;
    TextView xieliaoLine;
    LineChart mChart;
    /**
     * Rows come from the response's detailArm list, and addData appends to whatever rows are
     * already held.
     */
    private BaseQuickAdapter<UnloaderBean.DataBean.DetailArmBean, BaseViewHolder> adapter;
    /**
     * The armList from the latest successful response; the x-axis formatter indexes into it, so it
     * has to be the same list the chart entries were built from.
     */
    private List<UnloaderBean.DataBean.ArmListBean> cartData;
    /**
     * Stays null when the activity has no intent, and is passed to the request as it is.
     */
    private String proId;
    private int currentPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unloader_layout;
    }

    /**
     * Views are bound first because the adapter, click handler and chart setup all use them; the
     * request goes last, so its callback finds everything configured.
     */
    @Override
    protected void initData() {
        setTitle("卸料平台");
        recycler = findViewById(R.id.recycler);
        xieliaoLine = findViewById(R.id.xieliao_line);
        mChart = findViewById(R.id.myChart);

        Intent intent = getIntent();
        if(intent != null)
            proId = intent.getStringExtra("proId");

        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Each null field shows a dashed placeholder instead of a value.
        adapter = new BaseQuickAdapter<UnloaderBean.DataBean.DetailArmBean, BaseViewHolder>(R.layout.item_unloader_list) {
            @Override
            protected void convert(BaseViewHolder helper, UnloaderBean.DataBean.DetailArmBean item) {
                //卸料平台 item
                helper.setText(R.id.xieliao_item_name, item.getEquipmentName() == null ? "----" : item.getEquipmentName());
                TextView itemLine = helper.getView(R.id.xieliao_item_line);
                // The status field uses "0" for offline and "1" for online. Empty or other values
                // leave the label blank.
                itemLine.setText("");
                if(!TextUtils.isEmpty(item.getOnlineTime())){
                    if("0".equals(item.getOnlineTime()))
                        itemLine.setText("离线");
                    else if("1".equals(item.getOnlineTime()))
                        itemLine.setText("在线");
                }
                // Weight gets a "kg" suffix and the overload count gets "次"; for example, weight
                // "120" shows as "当前载重  120kg".
                helper.setText(R.id.xieliao_item_weight, item.getWeight() == null ? "当前载重  ----kg" : "当前载重  " + item.getWeight()+"kg");
                helper.setText(R.id.xieliao_item_count, item.getCount() == null ? "今日超载  --次" : "今日超载  " + item.getCount() + "次");
            }
        };
        recycler.setAdapter(adapter);

        // The listener's own adapter parameter shadows the field, so the item is read through
        // UnloaderActivity.this.adapter; the list has no header view, so position indexes the data
        // directly.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The equipment number goes under "idInfo", the key UnloaderDetailActivity reads.
                intent.putExtra("idInfo", UnloaderActivity.this.adapter.getItem(position).getEquipmentNo());
                intent.setClass(UnloaderActivity.this, UnloaderDetailActivity.class);
                startActivity(intent);
            }
        });

        initChart();

        // The progress shown here is dismissed in both onFail and onSuccess.
        showProgress();
        getContentInfo();
    }

    private void getContentInfo(){
        ApiClient.getService().getUnloaderInfo(proId)
                .enqueue(new ResponseCallback<UnloaderBean>(this) {
                    @Override
                    public void onFail(Call<ResponseBody> call, Throwable t) {
                        // On failure only the progress is hidden; the summary, list and chart keep
                        // what they showed.
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> originRes, @NonNull UnloaderBean response, @NonNull String msg) {
                        // Progress is dismissed first, so it closes on every success path,
                        // including a code other than "1".
                        dismissProgress();
                        if(response != null){
                            // Only code "1" is treated as data; any other code just logs the
                            // message, or "网络错误" when there is none.
                            if("1".equals(response.getCode())){
                                if(response.getData() != null){
                                    // If either count is null, both are shown as "--" rather than
                                    // mixing a number with a placeholder.
                                    if(response.getData().getAllEquipment() == null || response.getData().getOnlineNum() == null){
                                        xieliaoLine.setText("当前有--台设备，其中--台在线");
                                    }else {
                                        xieliaoLine.setText("当前有" + response.getData().getAllEquipment() + "台设备，其中" + response.getData().getOnlineNum() + "台在线");
                                    }
                                    if(response.getData().getDetailArm() != null)
                                        adapter.addData(response.getData().getDetailArm());
                                    if(response.getData().getArmList() != null){
                                        // cartData is assigned before setData runs, so the
                                        // formatter labels the new entries from this same list.
                                        cartData = response.getData().getArmList();
                                        ArrayList<Entry> cartValues = new ArrayList<>();
                                        if(cartData != null){
                                            // An empty armList skips setData, leaving the chart as
                                            // it was.
                                            if(cartData.size() > 0){
                                                for(int i=0; i<cartData.size(); i++){
                                                    // x is the list index, which the formatter maps
                                                    // back. Three items give x = 0, 1, 2, and the label
                                                    // at 2.0 reads getDays() of item 2. The count string
                                                    // becomes the y value.
                                                    // Items whose count is missing or not a number
                                                    // get no point.
                                                    String count = cartData.get(i).getCount();
                                                    if(count == null)
                                                        continue;
                                                    try {
                                                        cartValues.add(new Entry(i, Float.parseFloat(count)));
                                                    } catch (NumberFormatException e) {
                                                        LogUtil2.print("count: " + count);
                                                    }
                                                }
                                                // This runs even when every count was skipped, which
                                                // gives the chart an empty data set.
                                                setData(cartValues);
                                            }
                                        }
                                    }
                                }
                            }else {
                                LogUtil2.print(response.getMsg() == null ? "网络错误" : response.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * Configures the chart once: dragging is allowed, scaling and pinch zoom are off, a marker
     * shows picked values, x labels come from cartData, and only the left y axis is drawn, with no
     * legend.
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
        // The marker is given the chart before it is attached, so it can place itself relative to
        // the chart.
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x value is truncated to an index. 1.7 reads item 1, and with three
                // items 3.0 gives index 3, which is out of range and returns a blank. Because
                // truncation goes toward zero, -0.5 becomes 0 and reads item 0.
                int index = (int) value;
                if(index < 0 || index >= cartData.size())
                    return " ";
                // A null days value also gives a single blank, so the axis never receives null.
                return cartData.get(index).getDays() == null ?" ":cartData.get(index).getDays();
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
        // Clears any limit lines so the left axis starts without them.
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
        // Only the left y axis keeps labels; the right one is turned off.
        rightAxis.setEnabled(false);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * Wraps the entries in a single unlabeled data set, drawn as a smooth cubic curve in gray with
     * no point circles and a filled area below it, and hands it to the chart.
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
        // A value text size of 0 keeps the numbers from being drawn beside each point.
        set.setValueTextSize(0f);
        set.setDrawFilled(true);
        set.setFormLineWidth(1f);
        set.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set.setFormSize(15.f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // The gradient drawable fill is used only on SDK level 18 or higher; older devices get a
        // plain black fill.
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
        // The 800 ms animation on both axes replays each time new data is set.
        mChart.animateX(800);
        mChart.animateY(800);
    }
}
