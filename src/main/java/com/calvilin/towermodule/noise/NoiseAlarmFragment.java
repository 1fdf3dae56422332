/*
 * Shows over-limit alarm figures for PM2.5, PM10 and noise for one crane over a range of days the
 * user picks. The crane number arrives in the arguments bundle built by newInstance. initViews
 * binds the views, fills a three-row list with placeholder text, sets the range to yesterday
 * through today and starts a request. The date pickers change only startDate, endDate and their
 * labels, and the confirm button checks the range and requests again. The response callback
 * rewrites the three rows in place by position and refreshes the adapter once.
 */
package com.calvilin.towermodule.noise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseFragment2;
import com.calvilin.towermodule.bean.DustAlarmBean;
import com.calvilin.towermodule.bean.DustAlarmItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own clicks for the confirm button and both date rows.
 */
public class NoiseAlarmFragment extends BaseFragment2 implements View.OnClickListener {
    private TextView tvStartTime;
    private LinearLayout startTimeLayout;
    private TextView tvEndTime;
    private LinearLayout endTimeLayout;
    private TextView btnConfirm;
    private RecyclerView recyclerView;
    @Override
    protected int getLayoutId() {
        return R.layout.dn_alarm_info_fragment_layout;
    }

    @Override
    protected void initViews() {
        // Views must be bound first, because setupAlarmList uses recyclerView and the listener and
        // text calls below use the other fields.
        findViews(getRootView());

        // Reads the key that newInstance writes, and getCraneNo sends this value with each
        // request.
        craneNo=getArguments().getString("args_extra_key_crane_no");
        // The rows must exist before loadAlarmData, whose callback updates alarmItems by index.
        setupAlarmList();
        btnConfirm.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        Calendar calendar=Calendar.getInstance();
        endDate=calendar.getTime();
        // Going back one day of the year makes the range yesterday through today at the current
        // time of day, and Calendar rolls over month and year boundaries.
        calendar.add(Calendar.DAY_OF_YEAR,-1);
        startDate=calendar.getTime();
        tvStartTime.setText(dateFormat.format(startDate));
        tvEndTime.setText(dateFormat.format(endDate));

        showLoading();
        loadAlarmData();
    }


    /**
     * Routes by view id, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_confirm) {
            long s=startDate.getTime();
            long e=endDate.getTime();
            // Dates are first compared by their formatted day, so a start and end on the same
            // calendar day always load, even when the start's time of day is later. Only distinct
            // days reach the millisecond check below. There, a start on a later day than the end
            // shows the toast and sends no request.
            if(dateFormat.format(startDate).equals(dateFormat.format(endDate))){
                showLoading();
                loadAlarmData();
            }else{
                if (s >= e) {
                    showToast("开始日期不能大于结束日期！");
                } else {
                    showLoading();
                    loadAlarmData();
                }
            }
        } else if (i == R.id.select_start_time) {
            // Set before the picker opens, so the shared selection callback knows which end of the
            // range to update.
            selectingStart = true;
            showTimePicker(startDate);
        } else if (i == R.id.select_end_time) {
            selectingStart = false;
            showTimePicker(endDate);
        }
    }

    /**
     * Opens a date picker seeded with the given date so it starts on the current value.
     */
    private void showTimePicker(Date currentDate) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(currentDate);
        // The boolean array turns on the year, month and day wheels and hides the three time
        // wheels, matching the three non-empty labels.
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Picking a date only updates the field and its label. No request is made until
                // the confirm button is pressed.
                if (selectingStart) {
                    startDate = date;
                    tvStartTime.setText(dateFormat.format(date));
                } else {
                    endDate = date;
                    tvEndTime.setText(dateFormat.format(date));
                }
            }

        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setDecorView(null)
                .setBgColor(getResources().getColor(R.color.calendar_bg_color))
                .setTitleBgColor(0xFF10181E)
                .setTitleColor(0xFFCCCCCC)
                .setCancelColor(0xFFCCCCCC)
                .setSubmitColor(0xFFCCCCCC)
                .setTextColorCenter(0xFFCCCCCC)
                .setTitleSize(15)
                .setSubCalSize(15).setTitleText("选择时间")
                .build();
        pvTime.show();
    }


    /**
     * Builds the three rows in a fixed order: PM2.5 at index 0, PM10 at 1 and noise at 2.
     * bindAlarmData relies on this order, so reordering here would put data into the wrong rows.
     * Each row starts with dashed placeholder text and an empty param5, so every row shows the
     * green dot until data arrives.
     */
    private void setupAlarmList() {
        alarmItems = new ArrayList<>();
        DustAlarmItemBean bean=new DustAlarmItemBean();//这个item是pm2.5
        bean.setParam0("PM2.5");
        bean.setParam1("超限峰值：---μg/m³");
        bean.setParam2("警戒值：---μg/m³");
        bean.setParam3("超限时长：--分");
        bean.setParam4("超限天数：--天");
        bean.setParam5("");
        DustAlarmItemBean bean1=new DustAlarmItemBean();//这个item是pm10
        bean1.setParam0("PM10");
        bean1.setParam1("超限峰值：---μg/m³");
        bean1.setParam2("警戒值：---μg/m³");
        bean1.setParam3("超限时长：--分");
        bean1.setParam4("超限天数：--天");
        bean1.setParam5("");
        DustAlarmItemBean bean2=new DustAlarmItemBean();//这个item是噪音
        bean2.setParam0("噪音");
        bean2.setParam1("超限峰值：---db");
        bean2.setParam2("警戒值：---db");
        bean2.setParam3("超限时长：--分");
        bean2.setParam4("超限天数：--天");
        bean2.setParam5("");
        alarmItems.add(bean);
        alarmItems.add(bean1);
        alarmItems.add(bean2);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds alarmItems itself, so later changes to those beans show after
        // notifyDataSetChanged without building a new list.
        adapter = new BaseQuickAdapter<DustAlarmItemBean, BaseViewHolder>(R.layout.item_alarm_dust_noise, alarmItems) {
            @Override
            protected void convert(BaseViewHolder helper, DustAlarmItemBean item) {
                bindItem(helper,item);
            }

            // Param0 to param4 map straight to the type, peak, warning value, duration and days
            // text views. Param5 serves only as a flag for the dot image.
            protected void bindItem(BaseViewHolder helper, DustAlarmItemBean item) {
                helper.setText(R.id.tc_type, item.getParam0());
                helper.setText(R.id.tv_fengzhi, item.getParam1());
                helper.setText(R.id.tv_jingjiezhi, item.getParam2());
                helper.setText(R.id.tv_chaoxian_shichang, item.getParam3());
                helper.setText(R.id.tv_chaoxian_days, item.getParam4());
                // green dot when the item has no over-limit time
                if (TextUtils.isEmpty(item.getParam5())) {
                    helper.setImageResource(R.id.iv_hint, R.drawable.tower_list_info_bg_point_green);
                } else {
                    helper.setImageResource(R.id.iv_hint, R.drawable.tower_list_info_bg_point);
                }
            }

        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * One format serves both the labels and the request parameters, so the days shown are exactly
     * the days sent.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    List<DustAlarmItemBean> alarmItems;
    private boolean loaded=true;
    BaseQuickAdapter<DustAlarmItemBean, BaseViewHolder> adapter;
    private Date startDate;
    private Date endDate;
    private boolean selectingStart =false;
    private String craneNo;

    /**
     * Stores the crane number in the arguments bundle under the key that initViews reads back.
     */
    protected static NoiseAlarmFragment newInstance(String craneNo){
        Bundle bundle=new Bundle();
        bundle.putString("args_extra_key_crane_no", craneNo);
        NoiseAlarmFragment noiseAlarmInfoFragment=new NoiseAlarmFragment();
        noiseAlarmInfoFragment.setArguments(bundle);
        return noiseAlarmInfoFragment;
    }

    private void loadAlarmData() {
        // Sends the crane number with the start and end days formatted as yyyy-MM-dd. onSuccess
        // receives the parsed object with the raw JSON and casts the object to DustAlarmBean.
        ApiClient.getService().getDustAlarmInfo(getCraneNo(), dateFormat.format(startDate), dateFormat.format(endDate)).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(@NonNull Call call, @NonNull Response response, @NonNull Object info, @NonNull String orgJson) {
                bindAlarmData(call, response, (DustAlarmBean) info, orgJson);
            }

            public void bindAlarmData(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull DustAlarmBean info, @NonNull String orgJson) {
                // Each of the three blocks below is skipped when its section is null. That row
                // then keeps whatever text it had: the placeholders after the first load, or the
                // previous result after later ones.
                DustAlarmBean.DataBean.Pm25Bean pm25 = info.getData().getPm25();
                if (pm25 != null) {
                    String alarmData = pm25.getAlarmData();
                    String days = pm25.getDays();
                    String equipmentNo = pm25.getEquipmentNo();
                    String maxPm25 = pm25.getMaxPm25();
                    int time = pm25.getTime();

                    DustAlarmItemBean dustAlarmItemBean = alarmItems.get(0);
                    // Empty strings from the response are shown as 0 rather than left blank.
                    dustAlarmItemBean.setParam1("超限峰值：" + (TextUtils.isEmpty(maxPm25) ? "0" : maxPm25) + "μg/m³");
                    dustAlarmItemBean.setParam2("警戒值：" + (TextUtils.isEmpty(alarmData) ? "0" : alarmData) + "μg/m³");
                    dustAlarmItemBean.setParam4("超限天数：" + (TextUtils.isEmpty(days) ? "0" : days) + "天");
                    // The time is split into hours and leftover minutes. For example, 135 gives 2
                    // and 15 and shows 2小时15分, while 45 gives 0 hours and shows only 45分. A
                    // non-zero time sets param5 to 1, which switches the row to the non-green dot.
                    // A zero time clears it back to empty, so a row that was over the limit before
                    // turns green again.
                    if (time != 0) {
                        int hours = time / 60;
                        int minutes = time % 60;
                        if (hours > 0) {
                            dustAlarmItemBean.setParam3("超限时长：" + hours + "小时" + minutes + "分");
                        } else {
                            dustAlarmItemBean.setParam3("超限时长：" + minutes + "分");
                        }
                        dustAlarmItemBean.setParam5("1");
                    } else {
                        dustAlarmItemBean.setParam3("超限时长：0分");
                        dustAlarmItemBean.setParam5("");
                    }
                }
                DustAlarmBean.DataBean.Pm10Bean pm10 = info.getData().getPm10();
                if (pm10 != null) {
                    String alarmData = pm10.getAlarmData();
                    String days = pm10.getDays();
                    String equipmentNo = pm10.getEquipmentNo();
                    String maxPm10 = pm10.getMaxPm10();
                    int time = pm10.getTime();
                    // Same mapping as the PM2.5 block, written to index 1 with the PM10 peak.
                    DustAlarmItemBean dustAlarmItemBean = alarmItems.get(1);
                    dustAlarmItemBean.setParam1("超限峰值：" + (TextUtils.isEmpty(maxPm10) ? "0" : maxPm10) + "μg/m³");
                    dustAlarmItemBean.setParam2("警戒值：" + (TextUtils.isEmpty(alarmData) ? "0" : alarmData) + "μg/m³");
                    dustAlarmItemBean.setParam4("超限天数：" + (TextUtils.isEmpty(days) ? "0" : days) + "天");
                    if (time != 0) {
                        int hours = time / 60;
                        int minutes = time % 60;
                        if (hours > 0) {
                            dustAlarmItemBean.setParam3("超限时长：" + hours + "小时" + minutes + "分");
                        } else {
                            dustAlarmItemBean.setParam3("超限时长：" + minutes + "分");
                        }
                        dustAlarmItemBean.setParam5("1");
                    } else {
                        dustAlarmItemBean.setParam3("超限时长：0分");
                        dustAlarmItemBean.setParam5("");
                    }
                }
                DustAlarmBean.DataBean.NoiseBean noise = info.getData().getNoise();

                if (noise != null) {
                    String alarmData = noise.getAlarmData();
                    String days = noise.getDays();
                    String equipmentNo = noise.getEquipmentNo();
                    String maxNoise = noise.getMaxNoise();
                    int time = noise.getTime();
                    // Same mapping again for index 2, with db as the unit instead of μg/m³.
                    DustAlarmItemBean dustAlarmItemBean = alarmItems.get(2);
                    dustAlarmItemBean.setParam1("超限峰值：" + (TextUtils.isEmpty(maxNoise) ? "0" : maxNoise) + "db");
                    dustAlarmItemBean.setParam2("警戒值：" + (TextUtils.isEmpty(alarmData) ? "0" : alarmData) + "db");
                    dustAlarmItemBean.setParam4("超限天数：" + (TextUtils.isEmpty(days) ? "0" : days) + "天");
                    if (time != 0) {
                        int hours = time / 60;
                        int minutes = time % 60;
                        if (hours > 0) {
                            dustAlarmItemBean.setParam3("超限时长：" + hours + "小时" + minutes + "分");
                        } else {
                            dustAlarmItemBean.setParam3("超限时长：" + minutes + "分");
                        }
                        dustAlarmItemBean.setParam5("1");
                    } else {
                        dustAlarmItemBean.setParam3("超限时长：0分");
                        dustAlarmItemBean.setParam5("");
                    }
                }
                // One refresh after all three rows are rewritten. The beans were changed in place,
                // so without this the list keeps showing the old text.
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Null until initViews has read the arguments.
     */
    public String getCraneNo() {
        return craneNo;
    }

    /**
     * Each id must exist in the layout from getLayoutId, and the casts assume the view types
     * declared there.
     */
    private void findViews(View v) {
        tvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
        startTimeLayout = (LinearLayout) v.findViewById(R.id.select_start_time);
        tvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
        endTimeLayout = (LinearLayout) v.findViewById(R.id.select_end_time);
        btnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
    }
}
