/*
 * Shows one lifter's live readings, its site and contact details, six alarm-status icons and a
 * line chart of per-day counts. initViews needs a "craneNo" argument. It binds every view, styles
 * the chart, shows a loading indicator and requests the detail. The success callback hides the
 * indicator and passes the data to renderDetail, which first turns the line list into chart points
 * through updateChart and then fills the text fields and icons through bindDetailFields. The line
 * list is also kept in lineBeans, which the x-axis formatter set up in initChart reads to label
 * each point's index with its day text.
 */
package com.calvilin.towermodule.elevator;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseFragment2;
import com.calvilin.towermodule.bean.LifterDetailBean;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.widget.MyMarkerView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情页面
 */

public class LifterDetailFragment extends BaseFragment2 {
    private TextView normalHint;
    private TextView warningHint;
    private TextView alarmHint;
    private LineChart lineChart;
    private View rootView;
    private TextView siteNameText;
    private TextView rtcText;
    private LinearLayout contactLayout;
    private TextView principalText;
    private TextView principalTelText;
    private TextView craneNoText;// 设备编号
    private TextView latitudeText;// 纬度
    private TextView longitudeText;// 经度
    private TextView enterTimeText;// 设备安装时间
    private TextView maxHeightText;// 最大高度
    private TextView ratedLoadText;// 额定起重量
    private TextView lowFloorText;// 最低层
    private TextView topFloorText;// 最高层
    private TextView weightText;
    private TextView floorText;// 楼层
    private TextView speedText;// 快慢
    private TextView heightText;// 高度
    private TextView extraText;

    private ImageView loadIcon;
    private ImageView frontIcon;
    private ImageView topIcon;
    private ImageView overLowIcon;
    private ImageView backIcon;
    private ImageView skylightIcon;
    private ImageView shengPhoneIcon;
    private ImageView zuPhoneIcon;
    /**
     * Contact numbers kept from the responses and not shown here; an empty or missing value in a
     * later response keeps the number already stored.
     */
    private String telephone;
    private String principalPhone;
    /**
     * Shared between renderDetail, which assigns it, and the x-axis formatter, which looks up the
     * day label for each x index; the indexes match because each point's x is its position in this
     * list.
     */
    private List<LifterDetailBean.DataBean.LineBean> lineBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.lifter_fragment_detail_layout;
    }

    @Override
    public void initViews() {
        rootView = getContentView();
        String craneNo = getArguments().getString("craneNo");
        // Without a device number the fragment shows a toast and returns, so no view is bound, the
        // chart is not configured and no request is sent.
        if (craneNo == null) {
            showToast("craneNo == null");
            return;
        }
        normalHint = rootView.findViewById(R.id.zhengchang_hint);
        warningHint = rootView.findViewById(R.id.yujing_hint);
        alarmHint = rootView.findViewById(R.id.baojing_hint);
        lineChart = rootView.findViewById(R.id.lift_detail_chart);
        siteNameText = rootView.findViewById(R.id.siji_txt1);
        rtcText = rootView.findViewById(R.id.shanggangshijian_txt1);
        contactLayout = rootView.findViewById(R.id.rele_liner2);
        principalText = rootView.findViewById(R.id.zulingongsi_txt);
        principalTelText = rootView.findViewById(R.id.lianxiren_txt);
        craneNoText = rootView.findViewById(R.id.bianhao_txt);
        latitudeText = rootView.findViewById(R.id.jingdu_txt);
        longitudeText = rootView.findViewById(R.id.weidu_txt);
        enterTimeText = rootView.findViewById(R.id.anzhuangshijian_txt);
        maxHeightText = rootView.findViewById(R.id.zuidagaodu_txt);
        ratedLoadText = rootView.findViewById(R.id.edingqizhongliang_txt);
        lowFloorText = rootView.findViewById(R.id.zuidilouceng_txt);
        topFloorText = rootView.findViewById(R.id.zuigaolouceng_txt);
        weightText = rootView.findViewById(R.id.lift_detail_weight);
        floorText = rootView.findViewById(R.id.lift_detail_floor);
        speedText = rootView.findViewById(R.id.lift_detail_speed);
        heightText = rootView.findViewById(R.id.lift_detail_hight);
        extraText = rootView.findViewById(R.id.textView2);

        loadIcon = rootView.findViewById(R.id.zaizhong_point);
        frontIcon = rootView.findViewById(R.id.qian_point);
        topIcon = rootView.findViewById(R.id.ding_point);
        overLowIcon = rootView.findViewById(R.id.dun_point);
        backIcon = rootView.findViewById(R.id.hou_point);
        skylightIcon = rootView.findViewById(R.id.tian_point);
        shengPhoneIcon = rootView.findViewById(R.id.sheng_phone);
        zuPhoneIcon = rootView.findViewById(R.id.zu_phone);

        // The chart is configured before the request goes out, so its axes, marker and formatter
        // are in place when the first data is drawn.
        initChart();

        // Paired with hideLoading in handleDetail, which runs when the detail arrives, before
        // anything is rendered.
        showLoading();
        ApiClient.getService().getLifterDetail(craneNo).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(@NonNull Call call, @NonNull Response response, @NonNull Object bean, @NonNull String rJson) {
                LifterDetailBean bean1 = (LifterDetailBean) bean;
                handleDetail(call, response, bean1, rJson);
            }

            public void handleDetail(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull LifterDetailBean bean, @NonNull String rJson) {
                hideLoading();
                // bean.data may be null; renderDetail then returns at once and every field keeps
                // its layout default.
                renderDetail(bean.data);
            }
        });
    }

    /**
     * Chart first, then fields. A null or empty line list skips the chart and leaves its earlier
     * state, while the fields are still bound from map.
     */
    private void renderDetail(LifterDetailBean.DataBean bean) {
        if (null == bean) return;
        if (bean.line != null) {// 图表数据
            ArrayList<Entry> values = new ArrayList<>();
            lineBeans = bean.line;
            // On an empty list updateChart is not called, but lineBeans already points at the new
            // empty list, so the formatter returns blank labels for any old points still drawn.
            if (lineBeans.size() > 0) {
                for (int i = 0; i < lineBeans.size(); i++) {
                    // The x value is the list index, which the x-axis formatter uses to find the
                    // day label. For example, a second bean with count "2.5" becomes Entry(1,
                    // 2.5f), labelled with that bean's days. A count that is null or not a
                    // number gets no point.
                    String count = lineBeans.get(i).count;
                    if (count == null) {
                        continue;
                    }
                    try {
                        values.add(new Entry(i, Float.parseFloat(count)));
                    } catch (NumberFormatException e) {
                        // An unparsable count is logged and skipped, which leaves a gap at that x
                        // index; later points keep their own indexes, so their labels still match.
                        LogUtil2.print("count: " + count);
                    }
                }
                // Runs even when every count was skipped, and then hands the chart an empty value
                // list.
                updateChart(values);
            }
        }
        bindDetailFields(bean);
    }

    /**
     * Does nothing when map is null. Each text field gets the server string or a dash placeholder,
     * and the status icons are set from alarm codes. A later response with null values overwrites
     * earlier text with placeholders, but it leaves icons unchanged.
     */
    private void bindDetailFields(LifterDetailBean.DataBean bean) {
        if (bean.map != null) {// 信息数据
            //更新界面
            weightText.setText(bean.map.weight == null ? "---" : bean.map.weight);
            floorText.setText(bean.map.floors == null ? "---" : bean.map.floors);
            speedText.setText(bean.map.speed == null ? "---" : bean.map.speed);
            heightText.setText(bean.map.height == null ? "---" : bean.map.height);

            siteNameText.setText(bean.map.name == null ? "---------" : bean.map.name);
            rtcText.setText(bean.map.rtc == null ? "---------" : bean.map.rtc);
            principalText.setText(bean.map.principal == null ? "---------" : bean.map.principal);
            principalTelText.setText(bean.map.principalTel == null ? "---------" : bean.map.principalTel);
            craneNoText.setText(bean.map.craneNo == null ? "---------" : bean.map.craneNo);
            latitudeText.setText(bean.map.geoCoordinateY == null ? "-----" : bean.map.geoCoordinateY);
            longitudeText.setText(bean.map.geoCoordinateX == null ? "-----" : bean.map.geoCoordinateX);
            enterTimeText.setText(bean.map.enterTime == null ? "------------" : bean.map.enterTime);
            // The unit is added only to a real value: maxHeight "120" shows "120 m", and a null
            // shows "-- m"; the same holds for t and f below.
            maxHeightText.setText(bean.map.maxHeight == null ? "-- m" : bean.map.maxHeight + " m");
            ratedLoadText.setText(bean.map.ratedLoad == null ? "-- t" : bean.map.ratedLoad + " t");
            lowFloorText.setText(bean.map.lowFloor == null ? "-- f" : bean.map.lowFloor + " f");
            topFloorText.setText(bean.map.topFloor == null ? "-- f" : bean.map.topFloor + " f");

            // Each of the six status fields maps "0", "1" or "2" to the normal, warning or alarm
            // drawable. An empty value or any other code leaves the icon as it was, either its
            // previous image or the layout default. For example, weightAlarm "1" gives loadIcon
            // jc_sj_yujing.
            if (!TextUtils.isEmpty(bean.map.weightAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String weightAlarm = bean.map.weightAlarm;
                if ("0".equals(weightAlarm)) {
                    loadIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(weightAlarm)) {
                    loadIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(weightAlarm)) {
                    loadIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            if (!TextUtils.isEmpty(bean.map.frontAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String frontAlarm = bean.map.frontAlarm;
                if ("0".equals(frontAlarm)) {
                    frontIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(frontAlarm)) {
                    frontIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(frontAlarm)) {
                    frontIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            if (!TextUtils.isEmpty(bean.map.backAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String backAlarm = bean.map.backAlarm;
                if ("0".equals(backAlarm)) {
                    backIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(backAlarm)) {
                    backIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(backAlarm)) {
                    backIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            if (!TextUtils.isEmpty(bean.map.overLowAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String overLowAlarm = bean.map.overLowAlarm;
                if ("0".equals(overLowAlarm)) {
                    overLowIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(overLowAlarm)) {
                    overLowIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(overLowAlarm)) {
                    overLowIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            if (!TextUtils.isEmpty(bean.map.skylightAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String skylightAlarm = bean.map.skylightAlarm;
                if ("0".equals(skylightAlarm)) {
                    skylightIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(skylightAlarm)) {
                    skylightIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(skylightAlarm)) {
                    skylightIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            // Same mapping as above; overTopAlarm drives topIcon, just as overLowAlarm drives
            // overLowIcon.
            if (!TextUtils.isEmpty(bean.map.overTopAlarm)) {
                //报警状态 0：正常 1：预警 2：报警
                String overTopAlarm = bean.map.overTopAlarm;
                if ("0".equals(overTopAlarm)) {
                    topIcon.setImageResource(R.drawable.jc_sj_zhengchang);
                } else if ("1".equals(overTopAlarm)) {
                    topIcon.setImageResource(R.drawable.jc_sj_yujing);
                } else if ("2".equals(overTopAlarm)) {
                    topIcon.setImageResource(R.drawable.lifter_jc_sj_baojing);
                }
            }
            // Stored and not displayed; an empty value keeps any number saved from an earlier
            // response.
            if (!TextUtils.isEmpty(bean.map.telephone)) {
                telephone = bean.map.telephone;
            }
            if (!TextUtils.isEmpty(bean.map.principalTel)) {
                principalPhone = bean.map.principalTel;
            }
        }
    }

    /**
     * Touch and drag are on while scaling and pinch zoom are off, so a tap can highlight a point
     * and show the marker but the user cannot zoom. Only the left axis shows values, and the
     * legend draws no form shape.
     */
    private void initChart() {
        //初始化图表
        lineChart.setDrawGridBackground(false);
        //// no description text
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true); // 是否可以拖拽
        lineChart.setScaleEnabled(false); // 是否可以缩放 x轴和y轴
        lineChart.setPinchZoom(false);
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.lifter_custom_marker_view);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart

        // Maps an axis value back to a list index by truncation: 2.0 and 2.6 both give index 2 and
        // that entry's days. An index below 0 or past the end, or a null days, gives a single
        // space, so no label text is drawn.
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index < 0 || index >= lineBeans.size()) {
                    return " ";
                }
                return lineBeans.get(index).days == null ? " " : lineBeans.get(index).days;
            }
        };

        // Grey 10-size labels under the chart without grid lines; the formatter above supplies
        // each label's text.
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.base_999));
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(xAxisFormatter);

        // Styled to match the x axis, with no grid or zero line; the right axis is turned off
        // below so values appear on one side only.
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(getResources().getColor(R.color.base_999));// 字体颜色
        leftAxis.setTextSize(10f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        leftAxis.setAxisLineWidth(1f);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend mLegend = lineChart.getLegend();
        //设置显示类型
        mLegend.setForm(Legend.LegendForm.EMPTY);
    }

    /**
     * If the chart already has a dataset, the first one is reused: its values are swapped, then
     * both the data and the chart are notified so min, max and axis ranges are recomputed. Styling
     * and the 800 ms x animation are applied only the first time, when the chart has no data yet.
     */
    private void updateChart(ArrayList<Entry> values) {
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColor(getResources().getColor(R.color.base_999));
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            // A value text size of 0 keeps the numbers beside each point from showing; the marker
            // displays a value when a point is tapped.
            set1.setValueTextSize(0f);
            // Fills the area under the curve: on API 18 and above with the lifter_fade_grad
            // drawable, below that with plain black.
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            // Cubic Bezier mode draws smooth curves between the points without changing their
            // values.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.lifter_fade_grad);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            // A single dataset at index 0, which the reuse branch fetches on later updates; the
            // animation set after it runs only on this first creation.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            lineChart.setData(data);
            // 动画
            lineChart.animateX(800);
        }
    }
}
