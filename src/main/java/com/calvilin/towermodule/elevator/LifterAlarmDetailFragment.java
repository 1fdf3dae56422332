/*
 * Shows a project's alarm history as a list that can be narrowed by a four-column drop-down
 * filter: device, operator, violation type and date. initViews reads the project id, builds the
 * list and the filter menu, then sends the first request. Each filter choice updates one selected*
 * field, resets to page 1 and requests again. Each response replaces or appends list rows and
 * refills the device and operator option lists in place, so the filter adapter, which holds those
 * same list objects, gets the latest choices. Device and operator options show an entry's key but
 * send its value.
 */
package com.calvilin.towermodule.elevator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.adapter.FilterMenuAdapter;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseFragment2;
import com.calvilin.towermodule.bean.FilterUrl;
import com.calvilin.towermodule.bean.LifterAlarmDetailBean;
import com.calvilin.towermodule.util.LogUtil2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报警历史
 */

public class LifterAlarmDetailFragment extends BaseFragment2 implements OnFilterDoneListener {
    private View rootView;
    private RecyclerView recyclerView;
    private DropDownMenu dropDownMenu;

    /**
     * Backing list handed to the adapter when it is built; later loads go through setNewData and
     * addData, not through this field.
     */
    private List<LifterAlarmDetailBean.DataBean.ListBean>alarmItems;
    BaseQuickAdapter<LifterAlarmDetailBean.DataBean.ListBean, BaseViewHolder>alarmAdapter;
    private String proId;
    private FilterMenuAdapter filterAdapter;

    /**
     * Kept beside craneNoNames so a picked grid position can be turned back into that entry's
     * value; both lists are filled from the same response in the same order, so their indexes
     * match.
     */
    List<LifterAlarmDetailBean.DataBean.CraneNoListBean>  craneNoList;
    List<String>  craneNoNames = new ArrayList<>();
    List<LifterAlarmDetailBean.DataBean.PersonNameListBean> personNameList;
    List<String> personNames = new ArrayList<>();
    private List<String> filterCategories = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Column order matters: onFilterDone treats FilterUrl position 0 as device, 1 as operator, 2
     * as violation type and 3 as date, matching these titles.
     */
    private String[] filterTitles = {"设备名称", "操作人员", "违章类型", "选择日期"};

    /**
     * An empty string and "全部" both become an empty request parameter, so either one means no
     * filter on that column.
     */
    private String selectedCraneNo = "";// ---> name
    private String selectedPersonName = "";//  ---> name
    private String selectedWeightType = "全部";
    private String selectedDate = "";// ---> date

    /**
     * Sent as cpage; a value of 1 makes the response replace the list, and any other value makes
     * it append.
     */
    int pageIndex = 1;
    /**
     * Shown while the list has rows, hidden when a first-page load comes back empty.
     */
    View dividerLine;
    @Override
    protected int getLayoutId() {
        return R.layout.lifter_fragment_alarm_detail;
    }

    /**
     * The project id travels in the arguments under "args_key_pro_id"; initViews reads it back
     * with getArguments() and does not check for missing arguments, so create the fragment through
     * this method.
     */
    public static LifterAlarmDetailFragment newInstance(String proId) {
        Bundle args = new Bundle();
        args.putString("args_key_pro_id", proId);
        LifterAlarmDetailFragment fragment = new LifterAlarmDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        rootView = getContentView();
        setTitleText("违章历史");
        proId = getArguments().getString("args_key_pro_id");

        recyclerView = rootView.findViewById(R.id.list);
        dropDownMenu = rootView.findViewById(R.id.dropDownMenu);
        refreshLayout = rootView.findViewById(R.id.mFilterContentView);
        dividerLine = rootView.findViewById(R.id.line);
        // Categories must be filled before FilterMenuAdapter is built below; the two name lists
        // passed with them are still empty here and are only filled by the first response.
        initFilterCategories();
        initAlarmList();
        filterAdapter = new FilterMenuAdapter(getContext(), filterTitles, craneNoNames, personNames, filterCategories, this);
        dropDownMenu.setMenuAdapter(filterAdapter);

        requestAlarmDetail();
    }

    private void initAlarmList(){
        alarmItems = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        alarmAdapter = new BaseQuickAdapter<LifterAlarmDetailBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_alarm_history, alarmItems) {

            @Override
            protected void convert(BaseViewHolder helper, LifterAlarmDetailBean.DataBean.ListBean item) {
                bindAlarmItem(helper, item);
            }

            protected void bindAlarmItem(BaseViewHolder helper, LifterAlarmDetailBean.DataBean.ListBean item) {
                helper.setText(R.id.tv_time, item.getBuildingNo());
                helper.setText(R.id.tv_crane_no, "编号:"+item.getCraneNo());

                helper.setText(R.id.tv_total_time, item.getDate());
                helper.setText(R.id.tv_controller, "实时操作  "+item.getPerosonName());
                helper.setText(R.id.tv_alarm_type, item.getWeightAlarm());
            }
        };
        recyclerView.setAdapter(alarmAdapter);
    }

    /**
     * Two options; picking "全部" clears the violation-type filter, because requestAlarmDetail sends
     * an empty weightAlarm for it.
     */
    private void initFilterCategories(){
        filterCategories.add("超载");
        filterCategories.add("全部");
    }

    /**
     * Reads the choice from the FilterUrl singleton and ignores its parameters, so the menu
     * adapter must write FilterUrl before calling back.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        //调用菜单关闭方法，传入筛选的标题
        dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        dropDownMenu.close();

        if (FilterUrl.instance().position == 0) {
            // The title is a fallback: if singleGridPosition is not a number, the title stays, and
            // a title of "全部" is later sent as an empty craneNo. If it parses, for example to "2",
            // the third entry's value replaces the title.
            selectedCraneNo = FilterUrl.instance().positionTitle;
            try {
                int i = Integer.parseInt(FilterUrl.instance().singleGridPosition);
                selectedCraneNo = craneNoList.get(i).getValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (FilterUrl.instance().position == 1){
            // Unlike the device column, this branch has no title fallback, so a position that does
            // not parse leaves the previous operator filter in place.
            try {
                int i = Integer.parseInt(FilterUrl.instance().singleGridPosition);
                selectedPersonName = personNameList.get(i).getValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (FilterUrl.instance().position == 2) {
            selectedWeightType = FilterUrl.instance().positionTitle;
        } else if (FilterUrl.instance().position == 3) {
            // The placeholder title and "全部" both clear the date; any other title is sent as the
            // date string unchanged.
            if ("选择日期".equals(FilterUrl.instance().positionTitle)
                    || "全部".equals(FilterUrl.instance().positionTitle)) {
                selectedDate = "";
            } else {
                selectedDate = FilterUrl.instance().positionTitle;
            }
        }
        // A new filter restarts at the first page, so the response replaces the rows instead of
        // being appended to results from the old filter.
        pageIndex = 1;
        requestAlarmDetail();
    }

    /**
     * Builds the query from proId, the four selections and pageIndex and sends it asynchronously;
     * the success callback updates the list, the divider and the filter option lists.
     */
    private void requestAlarmDetail(){
        Map<String, String> params = new HashMap<>();
        params.put("proId", proId);
        // "全部" from the menu is sent as an empty string; the initial empty selection is also sent
        // empty.
        if("全部".equals(selectedCraneNo)){
            params.put("craneNo", "");
        } else {
            params.put("craneNo", selectedCraneNo);
        }
        if("全部".equals(selectedPersonName)){
            params.put("personName", "");
        } else {
            params.put("personName", selectedPersonName);
        }
        params.put("date", selectedDate);
        params.put("weightAlarm", "全部".equals(selectedWeightType) ? "" : selectedWeightType);
        // The page number is sent as text, for example "1" for the first page.
        params.put("cpage", pageIndex+"");
        ApiClient.getService().getAlarmDetail(params).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(@NonNull Call call, @NonNull Response response, @NonNull Object bean, @NonNull String rJson) {
                LifterAlarmDetailBean  bean1 = (LifterAlarmDetailBean)bean;
                handleAlarmDetail(call, response, bean1, rJson);
            }

            public void handleAlarmDetail(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response, @NonNull LifterAlarmDetailBean bean, @NonNull String rJson) {
                LogUtil2.print("违章详情 "+rJson);

                // With no data object nothing changes: the list, the divider and both option lists
                // keep their current state.
                if(bean.getData() != null){
                    if(pageIndex == 1){
                        // A null or empty first page clears the list through setNewData(null) and
                        // hides the divider.
                        if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                            alarmAdapter.setNewData(bean.getData().getList());
                            dividerLine.setVisibility(View.VISIBLE);
                        } else {
                            alarmAdapter.setNewData(null);
                            dividerLine.setVisibility(View.GONE);
                        }
                    } else {
                        // Later pages are appended after the rows already shown.
                        dividerLine.setVisibility(View.VISIBLE);
                        alarmAdapter.addData(bean.getData().getList());
                    }

                    // Both option lists are cleared and refilled in place rather than reassigned,
                    // because FilterMenuAdapter holds these same objects. Keys become the labels,
                    // and the stored craneNoList and personNameList keep the values that
                    // onFilterDone sends. A null source list leaves its labels empty.
                    craneNoNames.clear();
                    craneNoList = bean.getData().getCraneNoList();
                    if(bean.getData().getCraneNoList() != null){
                        for (int i = 0; i < bean.getData().getCraneNoList().size(); i++) {
                            craneNoNames.add(bean.getData().getCraneNoList().get(i).getKey());
                        }
                    }

                    personNames.clear();
                    personNameList =  bean.getData().getPersonNameList();
                    if(bean.getData().getPersonNameList() != null){
                        for (int i = 0; i < bean.getData().getPersonNameList().size(); i++) {
                            personNames.add(bean.getData().getPersonNameList().get(i).getKey());
                        }
                    }
                }
            }
        });
    }
}
