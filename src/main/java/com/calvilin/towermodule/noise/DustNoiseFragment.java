/*
 * Shows dust and noise monitoring for one product. On creation it reads the product id, finds its
 * views, configures three line charts (PM2.5, PM10, noise) and the equipment list adapter, then
 * sends a data request. The response fills the charts with alarm threshold lines, the current
 * readings in server-supplied colors, the selected equipment's name, state and location, and a
 * multi-day forecast. Chart x values are point indices, and the axis labels come from point lists
 * that showCharts keeps in fields, so the formatters depend on those fields. Choosing an equipment
 * entry in the drop-down stores its number, reloads data for it and blanks the readings and charts
 * until the new response arrives.
 */
package com.calvilin.towermodule.noise;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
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
import com.calvilin.towermodule.bean.DustNoiseBean;
import com.calvilin.towermodule.callback.TextProvider;
import com.calvilin.towermodule.util.DimensionUtil;
import com.calvilin.towermodule.widget.ChartMarkerView;
import com.calvilin.towermodule.widget.PopupWindowHelper;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzweatherview.AirLevel;
import me.zhouzhuo.zzweatherview.WeatherItemView;
import me.zhouzhuo.zzweatherview.WeatherModel;
import me.zhouzhuo.zzweatherview.ZzWeatherView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for the alarm text and the equipment row, and as the popup's
 * dismiss listener so the arrow icon can flip back down.
 */
public class DustNoiseFragment extends BaseFragment2 implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Read from the fragment arguments in initContent and sent with every data request.
     */
    private String productId;
    private TextView nameText;
    private TextView areaHintText;
    private TextView areaText;
    private TextView statusHintText;
    private TextView statusText;
    private ImageView arrowImage;
    private LinearLayout snLayout;
    TextView refreshTimeText;
    private TextView alarmMessageText;
    private TextView pm25Text;
    private TextView pm10Text;
    private TextView noiseText;
    private TextView tempText;
    private TextView humidityText;
    private TextView windDirText;
    private TextView windSpeedText;
    private LineChart pm25Chart;
    private LineChart pm10Chart;
    private LineChart noiseChart;
    private ZzWeatherView weatherView;
    private ArrayList<WeatherModel> weatherModels;

    /**
     * Replaced by showCharts on each response and read by the x-axis formatters set up in
     * setupPm25Chart, setupPm10Chart and setupNoiseChart; entry x equals list index, so these
     * lists must hold the points the chart entries were built from.
     */
    private List<DustNoiseBean.DataBean.InformationBean.Line1Bean.LineBean> pm25Points;
    private List<DustNoiseBean.DataBean.InformationBean.Line2Bean.LineBeanXX> pm10Points;
    private List<DustNoiseBean.DataBean.InformationBean.Line3Bean.LineBeanX> noisePoints;

    /**
     * Null until a response carries an equipment list, so showEquipmentPopup shows a toast before
     * the first load.
     */
    List<DustNoiseBean.DataBean.InformationBean.EquipmentListBean> equipmentList;
    BaseQuickAdapter<DustNoiseBean.DataBean.InformationBean.EquipmentListBean, BaseViewHolder> equipmentAdapter;
    private PopupWindowHelper popupHelper;
    /**
     * Null on the first request; afterwards taken from the response's list or from a popup tap,
     * sent with each request and passed to the alarm page.
     */
    String selectedEquipmentNo;

    /**
     * The argument key must match the one initContent reads back.
     */
    public static DustNoiseFragment newInstance(String productId) {
        Bundle args = new Bundle();
        args.putString("args_key_pro_id", productId);
        DustNoiseFragment fragment = new DustNoiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dn_fragment_layout;
    }

    @Override
    protected void initContent() {
        setTitleText("扬尘噪音检测");
        // Requires the arguments bundle written by newInstance.
        productId = getArguments().getString("args_key_pro_id");
        // The views must be found before the chart setup below, because setupChart configures the
        // chart fields these lookups fill.
        findViews(getContentView());

        setupPm25Chart();
        setupPm10Chart();
        setupNoiseChart();
        // The adapter is created before the request so the response callback has an adapter to
        // hand the equipment list to.
        initAdapter();
        requestData();

        alarmMessageText.setOnClickListener(this);
        snLayout.setOnClickListener(this);
    }

    private void findViews(View rootView) {
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        areaHintText = (TextView) rootView.findViewById(R.id.tv_area_hint);
        areaText = (TextView) rootView.findViewById(R.id.tv_area);
        statusHintText = (TextView) rootView.findViewById(R.id.tv_status_hint);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrow_hint);
        snLayout = (LinearLayout) rootView.findViewById(R.id.sn_linear);
        refreshTimeText = (TextView) rootView.findViewById(R.id.shuaxin_time);
        alarmMessageText = (TextView) rootView.findViewById(R.id.alarm_message);
        pm25Text = (TextView) rootView.findViewById(R.id.value_pm25);
        pm10Text = (TextView) rootView.findViewById(R.id.value_pm10);
        noiseText = (TextView) rootView.findViewById(R.id.value_zaosheng);
        tempText = (TextView) rootView.findViewById(R.id.value_wendu);
        humidityText = (TextView) rootView.findViewById(R.id.value_shidu);
        windDirText = (TextView) rootView.findViewById(R.id.value_fengxiang);
        windSpeedText = (TextView) rootView.findViewById(R.id.value_fengsu);
        pm25Chart = (LineChart) rootView.findViewById(R.id.dust_chart_pm);
        pm10Chart = (LineChart) rootView.findViewById(R.id.dust_chart_pm10);
        noiseChart = (LineChart) rootView.findViewById(R.id.dust_chart_zaosheng);
        weatherView = (ZzWeatherView) rootView.findViewById(R.id.weather_view);
    }

    private void initAdapter() {
        // Each row shows one equipment's name, state and location in the popup list.
        equipmentAdapter = new BaseQuickAdapter<DustNoiseBean.DataBean.InformationBean.EquipmentListBean, BaseViewHolder>(R.layout.dn_item_list_dust_detical) {
            @Override
            protected void convert(BaseViewHolder helper, DustNoiseBean.DataBean.InformationBean.EquipmentListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, DustNoiseBean.DataBean.InformationBean.EquipmentListBean item) {
                // Null or empty values are shown as an empty string instead of being passed to
                // setText.
                helper.setText(R.id.tv_louhao, TextUtils.isEmpty(item.getEquipmentName()) ? "" : item.getEquipmentName());
                helper.setText(R.id.tv_status, TextUtils.isEmpty(item.getState()) ? "" : item.getState());
                helper.setText(R.id.tv_area, TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());
            }
        };
    }

    private void requestData() {
        // enqueue is asynchronous: this method returns at once and the callback runs when the
        // response arrives, with selectedEquipmentNo as it was when the request was sent.
        ApiClient.getService().getDustNoiseData(productId, selectedEquipmentNo).enqueue(new ApiCallback<DustNoiseBean>() {
            @Override
            public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull DustNoiseBean model, @NonNull String result) {

                // Without data or information the whole screen is left as it was, forecast
                // included.
                if (model.getData() == null || model.getData().getInformation() == null) {
                    return;
                }
                // Charts are filled first; the same information object then feeds the current
                // readings and the equipment list.
                showCharts(model);

                //更新实时数据
                if (model.getData().getInformation().getNowWeather() != null) {
                    DustNoiseBean.DataBean.InformationBean.NowWeatherBean nowWeather =
                            model.getData().getInformation().getNowWeather();
                    // The units are appended here, so showNowWeather receives finished display
                    // strings.
                    if (nowWeather != null && refreshTimeText != null) {
                        showNowWeather(nowWeather.getDate(), nowWeather.getPm25() + "μg/m³", nowWeather.getPm10() + "μg/m³",
                                nowWeather.getNoise() + "db", nowWeather.getHumidity() + "%", nowWeather.getTemperature() + "℃",
                                "" + nowWeather.getWindDirection(), nowWeather.getWindSpeed() + "m/s", nowWeather.getPm25Color(),
                                nowWeather.getPm10Color(), nowWeather.getNoiseColor());
                    }
                }

                //更新设备列表
                equipmentList = model.getData().getInformation().getEquipmentList();
                // An empty or missing list leaves the previous selection, header and adapter
                // contents untouched.
                if (equipmentList != null && equipmentList.size() > 0) {
                    // The entry of the selected equipment is shown (the first one before any
                    // selection); it is what the alarm page opens with.
                    int selected = 0;
                    // Keeps the last matching index; with no match, for example a null selection
                    // on the first load, index 0 stays. Selection "B" in [A, B, C] gives 1.
                    for (int i = 0; i < equipmentList.size(); i++) {
                        if (equipmentList.get(i).getEquipmentNo().equals(selectedEquipmentNo)) selected = i;
                    }
                    // Writing the number back makes the first equipment the selection after the
                    // first load, so the alarm page and later requests use it.
                    selectedEquipmentNo = equipmentList.get(selected).getEquipmentNo();
                    String name, state, location;
                    name = equipmentList.get(selected).getEquipmentName();
                    state = equipmentList.get(selected).getState();
                    location = equipmentList.get(selected).getLocation();
                    showEquipmentInfo(name, state, location);

                    if (equipmentAdapter != null) {
                        // Replaces the rows the popup list shows, since the popup shares this
                        // adapter.
                        equipmentAdapter.setNewData(equipmentList);
                    }
                }

                //天气预报
                if (model.getData().getWeather() != null) {
                    // The forecast is read from data, not from information, so it is shown
                    // independently of the equipment fields.
                    showWeather(model);
                }
            }
        });
    }

    private void showWeather(DustNoiseBean model) {
        List<DustNoiseBean.DataBean.WeatherBean> weather = model.getData().getWeather();
        // An empty forecast leaves the weather view as it was, hidden until a forecast has
        // arrived.
        if (weather != null && weather.size() > 0) {
            weatherModels = new ArrayList<>();
            for (int i = 0; i < weather.size(); i++) {
                WeatherModel weatherModel = new WeatherModel();
                DustNoiseBean.DataBean.WeatherBean weatherBean = weather.get(i);
                weatherModel.setDate(weatherBean.getPredictDate());
                // Wind level and direction come from the night fields only.
                weatherModel.setWindLevel(weatherBean.getWindLevelNight());
                weatherModel.setWindOrientation(weatherBean.getWindDirNight());
                weatherModel.setWeek(weatherBean.getWeek());
                weatherModel.setDayWeather(weatherBean.getConditionDay());
                // Temperatures are parsed as decimals and truncated toward zero by the int cast:
                // "23.7" gives 23, "-1.5" gives -1, and an empty or null string gives 0.
                weatherModel.setDayTemp(TextUtils.isEmpty(weatherBean.getTempDay()) ? 0 : (int) Double.parseDouble(weatherBean.getTempDay()));
                weatherModel.setNightTemp(TextUtils.isEmpty(weatherBean.getTempNight()) ? 0 : (int) Double.parseDouble(weatherBean.getTempNight()));
                weatherModel.setNightWeather(weatherBean.getConditionNight());
                // Air level is fixed for every day and is not taken from the response.
                weatherModel.setAirLevel(AirLevel.EXCELLENT);
                weatherModels.add(weatherModel);
            }
            // The list is set first and then styled; line type, width and the day and night colors
            // come from resources.
            weatherView.setList(weatherModels);
            weatherView.setLineType(1);
            weatherView.setLineWidth(6);
            weatherView.setDayAndNightLineColor(getResources().getColor(R.color.dn_line0_color), getResources().getColor(R.color.dn_line1_color));
            weatherView.setOnWeatherItemClickListener(new ZzWeatherView.OnWeatherItemClickListener() {
                @Override
                public void onItemClick(WeatherItemView view, int position, WeatherModel model) {

                }
            });
            // Made visible only once a non-empty forecast has been set.
            weatherView.setVisibility(View.VISIBLE);
        }

    }

    private void showCharts(DustNoiseBean model) {

        ArrayList<Entry> valuesPm25, valuesPm10, valuesNoise;
        valuesPm25 = new ArrayList<>();
        valuesPm10 = new ArrayList<>();
        valuesNoise = new ArrayList<>();

        //颗粒物
        float pm25Max = 0;
        float pm10Max = 0;
        float noiseMax = 0;
        if (model.getData().getInformation().getLine1() != null) {
            DustNoiseBean.DataBean.InformationBean.Line1Bean line1 = model.getData().getInformation().getLine1();
            if (line1 != null) {
                pm25Points = line1.getLine();
                if (pm25Points != null && pm25Points.size() > 0) {
                    for (int i = 0; i < pm25Points.size(); i++) {
                        // The entry's x is the list index, which the axis formatter turns back
                        // into this point's label.
                        valuesPm25.add(new Entry(i, (float) pm25Points.get(i).getValue()));
                        // Tracks the largest value: for values 12, 35 and 20 pm25Max ends at 35,
                        // which setChartData uses as the axis top unless the alarm limit is
                        // higher.
                        if (pm25Max < (float) pm25Points.get(i).getValue()) {
                            pm25Max = (float) pm25Points.get(i).getValue();
                        }
                    }
                }
            }
        }

        if (model.getData().getInformation().getLine2() != null) {
            DustNoiseBean.DataBean.InformationBean.Line2Bean line2 = model.getData().getInformation().getLine2();
            if (line2 != null) {
                pm10Points = line2.getLine();
                if (pm10Points != null && pm10Points.size() > 0) {
                    for (int i = 0; i < pm10Points.size(); i++) {
                        valuesPm10.add(new Entry(i, (float) pm10Points.get(i).getValue()));
                        if (pm10Max < (float) pm10Points.get(i).getValue()) {
                            pm10Max = (float) pm10Points.get(i).getValue();
                        }
                    }
                }
            }
        }

        //阈值
        if (model.getData().getInformation() != null && model.getData().getInformation().getAlarmMap() != null) {
            DustNoiseBean.DataBean.InformationBean.AlarmBean alarmBean = model.getData().getInformation().getAlarmMap();

            // An empty series is skipped, so that chart keeps its earlier data, or stays empty
            // after a popup selection cleared it.
            if (valuesPm25.size() > 0) {
                setChartData(pm25Chart, valuesPm25, pm25Max, alarmBean.getPm25());
            }

            if (valuesPm10.size() > 0) {
                setChartData(pm10Chart, valuesPm10, pm10Max, alarmBean.getPm10());
            }

            //噪音
            DustNoiseBean.DataBean.InformationBean.Line3Bean line3 = model.getData().getInformation().getLine3();
            if (line3 != null) {
                noisePoints = line3.getLine();
                if (noisePoints != null && noisePoints.size() > 0) {
                    for (int i = 0; i < noisePoints.size(); i++) {
                        valuesNoise.add(new Entry(i, (float) noisePoints.get(i).getValue()));
                        if (noiseMax < (float) noisePoints.get(i).getValue()) {
                            noiseMax = (float) noisePoints.get(i).getValue();
                        }
                    }
                }
                if (valuesNoise.size() > 0) {
                    setChartData(noiseChart, valuesNoise, noiseMax, alarmBean.getDayNoise());
                }
            }
        }
    }

    /**
     * 更新天气信息
     */
    final void showNowWeather(String freshTime, String pm25, String pm10, String noise,
                              String humidity, String temperature, String windDir, String windSpeed,
                              String pm25Color, String pm10Color, String noiseColor) {
        // The other views are found in the same findViews pass, so this one null check stands for
        // all of them.
        if (refreshTimeText != null) {
            refreshTimeText.setText(freshTime);
            pm25Text.setText(pm25);
            pm10Text.setText(pm10);
            noiseText.setText(noise);
            humidityText.setText(humidity);
            tempText.setText(temperature);
            windDirText.setText(windDir);
            windSpeedText.setText(windSpeed);
            // Each color has its own try block, so a bad value for one reading still lets the
            // others be colored. An empty value gives white, and an unparsable one makes
            // Color.parseColor throw, leaving that text's earlier color.
            try {
                if (!TextUtils.isEmpty(pm25Color))
                    pm25Text.setTextColor(Color.parseColor(pm25Color));
                else
                    pm25Text.setTextColor(Color.parseColor("#ffffff"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(pm10Color))
                    pm10Text.setTextColor(Color.parseColor(pm10Color));
                else
                    pm10Text.setTextColor(Color.parseColor("#ffffff"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(noiseColor))
                    noiseText.setTextColor(Color.parseColor(noiseColor));
                else
                    noiseText.setTextColor(Color.parseColor("#ffffff"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新设备信息
     */
    final void showEquipmentInfo(String name, String state, String location) {
        // Null or empty values become empty text, so a popup tap with missing fields clears the
        // header instead of showing stale values.
        if (nameText != null) {
            nameText.setText(TextUtils.isEmpty(name) ? "" : name);
            statusText.setText(TextUtils.isEmpty(state) ? "" : state);
            areaText.setText(TextUtils.isEmpty(location) ? "" : location);
        }
    }

    /**
     * Shared configuration for all three charts, run once at startup before any data exists;
     * setChartData later supplies the data, axis range and limit line.
     */
    private void setupChart(LineChart chart, final TextProvider textProvider) {
        //折线图表的初始化
        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);
        // Touch and drag stay on so the marker can be shown and the chart panned, while every form
        // of zoom is off.
        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.getLegend().setEnabled(false);
        //提示文本
        ChartMarkerView mv = new ChartMarkerView(getContext(), R.layout.dn_custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv); // 设置标记视图来显示每个条目的交互式UI

        XAxis xAxis = chart.getXAxis();

        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.base_999));
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        xAxis.setAxisLineWidth(1f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x is truncated to an int index, so whole-number entry x values map
                // straight onto positions in the stored point list.
                return textProvider.textAt((int) value);
            }

        });

        YAxis leftAxis = chart.getAxisLeft();
        // Clears limit lines at setup; setChartData clears them again before adding its own.
        leftAxis.removeAllLimitLines(); //重置轴限制线
        leftAxis.setDrawZeroLine(false);

        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(getResources().getColor(R.color.base_999));
        leftAxis.setTextSize(10f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.base_999));
        leftAxis.setAxisLineWidth(1f);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is drawn, so the limit line and the range set later both go on it.
        rightAxis.setEnabled(false);
        //自定义下方文字的格式
        Legend legend = chart.getLegend();
        // The legend is already disabled above; an empty form also draws no legend symbol.
        legend.setForm(Legend.LegendForm.EMPTY);
    }

    /**
     * 折线图初始化
     */
    private void setupPm25Chart() {
        setupChart(pm25Chart, new TextProvider() {
            @Override
            public String textAt(int index) {
                //X轴显示的是游标的索引，将他转化为对应的时间
                return TextUtils.isEmpty(pm25Points.get(index).getDays()) ? "未知" : pm25Points.get(index).getDays();
            }
        });
    }

    private void setupPm10Chart() {
        setupChart(pm10Chart, new TextProvider() {
            @Override
            public String textAt(int index) {
                //X轴显示的是游标的索引，将他转化为对应的时间
                return TextUtils.isEmpty(pm10Points.get(index).getDays()) ? "未知" : pm10Points.get(index).getDays();
            }
        });
    }

    private void setupNoiseChart() {
        setupChart(noiseChart, new TextProvider() {
            @Override
            public String textAt(int index) {
                //X轴显示的是游标的索引，将他转化为对应的时间
                return TextUtils.isEmpty(noisePoints.get(index).getDays()) ? "未知" : noisePoints.get(index).getDays();
            }
        });
    }

    /**
     * 折线图
     */
    private void setChartData(LineChart chart, ArrayList<Entry> valueList, float max, String limitValue) {
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(valueList, "");

        set1.setDrawIcons(false);

        set1.setColor(getResources().getColor(R.color.base_999));
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setDrawCircles(false);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        // A text size of 0 hides the per-point value labels; values are shown through the marker
        // instead.
        set1.setValueTextSize(0f);
        set1.setDrawFilled(true);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);

        // Points are joined by cubic Bezier curves rather than straight segments.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // The gradient fill drawable is used from API 18 up, with a plain black fill below that.
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.dn_fade_gray);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        //数据
        float limit;
        try {
            // A null limit is treated as "0", and a non-numeric one falls back to 0 in the catch
            // below.
            limit = Float.parseFloat(limitValue == null ? "0" : limitValue);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            limit = 0f;
        }

        // Negative limits are clamped to 0, so the line never sits below the axis minimum.
        limit = limit <= 0 ? 0 : limit;

        // The axis top is raised only when the limit is above the data: limit 75 with max 60 gives
        // 75 × 1.3 = 97.5, while limit 50 with max 60 keeps 60 and the line falls inside the data
        // range.
        max = limit > max ? (float) (limit * 1.3) : max;

        // 报警线
        LimitLine limitLine30 = new LimitLine(limit, "白天报警线");//限制线的文字
        limitLine30.setLineWidth(1f);
        limitLine30.enableDashedLine(10f, 5f, 0f);
        limitLine30.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine30.setTextSize(8f);
        limitLine30.setTextColor(Color.parseColor("#ecc84d"));
        limitLine30.setLineColor(Color.parseColor("#ecc84d"));

        //Y轴的参数
        YAxis leftAxis = chart.getAxisLeft();
        // Old limit lines are removed first, so repeated reloads leave one line rather than a
        // stack of them.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(limitLine30);
        // The y range is fixed from 0 to the computed top instead of being derived from the data.
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(0f);

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        chart.setData(data);
        // Both axes animate over 800 ms each time new data is set.
        chart.animateX(800);
        chart.animateY(800);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The alarm page needs an equipment number; before the first response sets one, a loading
        // toast is shown instead.
        if (id == R.id.alarm_message) {
            if (!TextUtils.isEmpty(selectedEquipmentNo)) {
                DustNoiseAlarmInfoActivity.start(getContext(), selectedEquipmentNo);
            } else {
                showToast("正在加载....");
            }
        } else if (id == R.id.sn_linear) {
            showEquipmentPopup();
        }
    }

    /**
     * 显示设备的popup
     */
    private void showEquipmentPopup() {
        // The popup opens only when a loaded list has at least one entry; the arrow is turned up
        // here and turned back down by onDismiss.
        if (equipmentList != null && equipmentList.size() >= 1) {
            arrowImage.setImageResource(R.drawable.dust_arrow_up);
            View pop = LayoutInflater.from(getContext()).inflate(R.layout.dn_item_list_dust_pop, null, false);
            RecyclerView recyclerView = (RecyclerView) pop.findViewById(R.id.recycler);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // The list is made 20 dp narrower than the screen width.
            params.width = DimensionUtil.getScreenWidth(getContext()) - DimensionUtil.dp2px(getContext(), 20);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(equipmentAdapter);
            // The item listener is set again on each opening, replacing the previous one on the
            // shared adapter.
            equipmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The selection is stored before the reload starts, which asks for this
                    // equipment's data.
                    selectedEquipmentNo = equipmentAdapter.getData().get(position).getEquipmentNo();
                    if (popupHelper != null) {
                        popupHelper.dismiss();
                    }
                    // The request runs asynchronously, so the chosen equipment's header and the
                    // placeholder readings and cleared charts below stay on screen until the
                    // response arrives.
                    requestData();
                    resetReadings();
                    // The header is filled straight from the tapped row instead of waiting for the
                    // response.
                    DustNoiseBean.DataBean.InformationBean.EquipmentListBean bean =
                            equipmentAdapter.getData().get(position);
                    showEquipmentInfo(bean.getEquipmentName(), bean.getState(), bean.getLocation());

                    // Empty color strings make showNowWeather color the placeholders white.
                    showNowWeather("----------------", "---μg/m³", "---μg/m³", "---db",
                            "---%", "---℃", "---", "---m/s", "", "", "");
                    // The charts are cleared so data from the earlier equipment is not left
                    // showing if the new response has no series for a chart.
                    pm25Chart.clear();
                    pm10Chart.clear();
                    noiseChart.clear();
                }
            });

            // Focusable and touchable outside, so a tap outside closes the popup and reaches
            // onDismiss through the listener set here.
            popupHelper = new PopupWindowHelper.Builder(getContext())
                    .setContentView(pop)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFocusable(true)
                    .setOnDismissListener(DustNoiseFragment.this)
                    .setOutsideTouchable(true)
                    .build()
                    .showAsDropDown(snLayout);
        } else {
            // Shown when no list has loaded yet or the last response had no equipment.
            showToast("没有扬尘噪音设备！");
        }
    }

    private void resetReadings() {

    }

    @Override
    public void onDismiss() {
        // Called on every dismissal, whether from an item tap or a tap outside, so the arrow
        // always returns to its closed state.
        arrowImage.setImageResource(R.drawable.dust_arrow_down);
    }

}
