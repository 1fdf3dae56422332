/*
 * Shows a project's lifts as a list whose header holds a smoothed line chart and a link to the
 * alarm detail screen. initView reads the project id, builds the adapter with the header,
 * configures the chart and then calls loadData. One response feeds both the chart, from its line
 * part, and the rows, from its list part. lineItems is shared between showLiftData, which fills
 * it, and the x-axis formatter, which turns an entry's index back into that item's days label.
 * Tapping a row opens LifterDetailActivity for that row's craneNo.
 */
package com.calvilin.towermodule.elevator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.adapter.LifterFragmentAdapter;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseFragment2;
import com.calvilin.towermodule.bean.LiftListBean;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.widget.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ElevatorFragment extends BaseFragment2 {
    private RecyclerView recyclerView;
    private LineChart chart;
    private List<LiftListBean.DataBean.LineBean> lineItems;
    private LifterFragmentAdapter adapter;


    private String proId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_elevator;
    }

    /**
     * Stores the project id under the argument key that initView reads back; initView requires
     * these arguments.
     */
    public static ElevatorFragment newInstance(String proId) {
        Bundle args = new Bundle();
        args.putString("args_key_pro_id", proId);
        ElevatorFragment fragment = new ElevatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after chart has been taken from the header in initView and before data arrives. It
     * sets only the axes, touch, marker and legend: dragging is on, and scaling and pinch zoom are
     * off.
     */
    private void initChart() {
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.lifter_custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);

        final IAxisValueFormatter xAxisValueFormatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so an axis value of 2.7 reads the item at index 2. Indexes
                // outside lineItems, and items whose days is null, print a single space instead.
                int index = (int) value;
                if (index < 0 || index >= lineItems.size()) {
                    return " ";
                }
                return lineItems.get(index).days == null ? " " : lineItems.get(index).days;
            }


        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.base_999));
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(xAxisValueFormatter);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(getResources().getColor(R.color.base_999));
        leftAxis.setTextSize(10f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        leftAxis.setAxisLineWidth(1f);

        // With the right axis off, values are labelled on the left only.
        chart.getAxisRight().setEnabled(false);

        // The EMPTY form hides the legend swatch, and the data set's label is already empty.
        chart.getLegend().setForm(Legend.LegendForm.EMPTY);
    }


    /**
     * Null or empty input leaves the chart as it is. The first call builds, styles and animates a
     * single data set. Later calls swap the values of data set 0 and notify both the data and the
     * chart so their ranges are recalculated, without the animation.
     */
    private void setChartData(ArrayList<Entry> values) {
        if (values == null || values.size() <= 0) {
            return;
        }
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "");

            set1.setDrawIcons(false);

            set1.setColor(getActivity().getResources().getColor(R.color.base_999));

            set1.setCircleColor(Color.BLACK);

            // line thickness and point size
            set1.setLineWidth(1f);
            // With circles off, the circle colour, radius and hole settings take effect only if
            // circle drawing is turned back on.
            set1.setDrawCircles(false);
            set1.setCircleRadius(3f);

            // draw points as solid circles
            set1.setDrawCircleHole(false);

            // text size of values
            set1.setValueTextSize(0f);

            // set the filled area
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);
            // Cubic Bezier mode draws a curve through the points instead of straight segments.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.lifter_fade_grad);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
            chart.animateX(800);
        }
    }


    /**
     * Hides the progress before handing the response data to showLiftData.
     */
    private void loadData() {
        showProgress();
        ApiClient.getService().getLiftList(proId).enqueue(new ApiCallback<LiftListBean>() {

            @Override
            public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> res, @NonNull LiftListBean data, @NonNull String responseStr) {
                hideProgress();

                showLiftData(data.data);

            }
        });
    }

    /**
     * A count that is null or not a number gets no point. Each entry uses its list index as x,
     * which the axis formatter relies on.
     */
    private void showLiftData(LiftListBean.DataBean data) {
        ArrayList<Entry> values = new ArrayList<>();
        if (data.line != null) {
            // lineItems is replaced only when line is non-null, so otherwise the formatter keeps
            // the previous labels.
            lineItems = data.line;
            if (lineItems.size() > 0) {
                for (int i = 0; i < lineItems.size(); i++) {
                    String count = lineItems.get(i).count;
                    if (count == null) {
                        continue;
                    }
                    // For example, the counts "3", null, "x" and "5.5" give the entries (0, 3) and
                    // (3, 5.5); skipped items keep their index, so the labels stay aligned.
                    try {
                        values.add(new Entry(i, Float.parseFloat(count)));
                    } catch (NumberFormatException e) {
                        LogUtil2.print("count: " + count);
                    }
                }
                // If every count is skipped, values is empty and setChartData leaves the chart
                // unchanged.
                setChartData(values);
            }
        }

        if (data.list != null) {
            // addData appends, so the rows are added to what the adapter already holds rather than
            // replacing it.
            adapter.addData(data.list);
        }
    }


    @Override
    protected void initView() {
        proId = getArguments().getString("args_key_pro_id");
        initRecyclerView();
        setTitleText("升降机监控");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Null data starts the adapter with an empty list until loadData fills it.
        adapter = new LifterFragmentAdapter(R.layout.item_elevator, null);
        // The chart lives in this header, so it is looked up here rather than in the root view;
        // the null parent leaves attaching to addHeaderView.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.lifter_fragment_list_head_view, null);
        chart = headerView.findViewById(R.id.myChart);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LifterDetailActivity.class);
                // The listener's own adapter parameter shadows the field, so the field is named
                // explicitly. The row's craneNo is the extra that LifterDetailActivity reads.
                intent.putExtra("craneNo", ((LiftListBean.DataBean.ListBean) ElevatorFragment.this.adapter.getItem(position)).craneNo);
                startActivity(intent);
            }
        });
        headerView.findViewById(R.id.alarm_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElevatorWarnActivity.start(getContext(),proId);
            }
        });
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // Configures the chart after it has been found in the header and before loadData, so the
        // first data set gets these axis settings.
        initChart();

        loadData();
    }

    private void initRecyclerView() {
        recyclerView = getRootView().findViewById(R.id.recycler);
    }

}
