/*
 * Shows a project's smoke detectors as a pull-to-refresh list whose header shows the device count,
 * and opens a detector's history screen when a row is tapped. The project id comes in through the
 * fragment arguments set by newInstance. initView reads it, wires the views, builds the adapter
 * and starts the first request. Each load, whether the first one or one from a pull, replaces the
 * whole list and the header count with the server's list, so a refresh never appends. The items
 * field is shared by the row binder and the click handler, and it stays null until the first
 * successful response that carries a list.
 */
package com.calvilin.towermodule.dusty;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseFragment2;
import com.calvilin.towermodule.bean.SmokeBean;
import com.calvilin.towermodule.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DustyDetectionFragment extends BaseFragment2 implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    private View headerView;

    private RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    BaseQuickAdapter<SmokeBean.DataBean.ListBean, BaseViewHolder> adapter;
    TextView totalText;
    List<SmokeBean.DataBean.ListBean> items;

    private boolean loadEnabled = true;

    private String proId;


    private String requestProId;

    /**
     * Stores the project id under the argument key that initView reads back. initView calls
     * getArguments() without a null check, so the fragment must be created here.
     */
    public static DustyDetectionFragment newInstance(String proId) {
        Bundle args = new Bundle();
        args.putString("args_key_pro_id", proId);
        DustyDetectionFragment fragment = new DustyDetectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gas_detection_activity_layout;
    }

    @Override
    protected void initView() {
        proId = getArguments().getString("args_key_pro_id");

        // Inflated with a null parent because the adapter attaches it as the list header in
        // initAdapter; the count label is looked up inside this header, not in the root view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.smoke_detector_header_layout, null);
        setTitleText("烟感检测");
        getRootView().findViewById(R.id.fl_back).setOnClickListener(this);

        refreshLayout = getRootView().findViewById(R.id.refresh_layout);
        recyclerView = getRootView().findViewById(R.id.recyclerView);
        // Only pull-to-refresh is active; each load replaces the list as a whole, so there is no
        // paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        totalText = headerView.findViewById(R.id.tv_plant_total);

        requestProId = proId;

        // The adapter must exist before loadData, because the response callback writes into it and
        // into totalText.
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<SmokeBean.DataBean.ListBean, BaseViewHolder>(R.layout.smoke_detector_list_item_layout) {
            @Override
            protected void convert(BaseViewHolder helper, SmokeBean.DataBean.ListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, SmokeBean.DataBean.ListBean item) {
                LinearLayout layout = (LinearLayout) helper.getView(R.id.ll_root);
                // the header occupies position 0, so the last item sits at items.size()
                if (helper.getAdapterPosition() == items.size()) {
                    layout.setBackgroundResource(R.drawable.dk);
                } else {
                    layout.setBackgroundResource(R.drawable.zk);
                }
                helper.setText(R.id.tv_plant_name, item.getName());

            }
        };
        adapter.setOnItemClickListener(this);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows progress and requests the smoke list for proId. A success stops a running pull
     * indicator and replaces the rows and count; a failure only stops the indicator.
     */
    private void loadData() {
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("proId", requestProId);
        map.put("timestamp", SignUtil.timestamp() + "");
        map.put("nonce", SignUtil.randomCode() + "");
        Map<String, String> origin = SignUtil.sortParams(map);
        String sign = SignUtil.sign(origin);
        map.put("sign", sign);

        ApiClient.getService().getSmokeList(proId).enqueue(new ApiCallback<SmokeBean>() {
            @Override
            public void onSuccess(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> res, @NonNull SmokeBean data, @NonNull String responseStr) {
                // The indicator is finished only when the load came from a pull, so the first load
                // started by initView leaves it alone.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (res==null){
                    showToast("数据有误");
                }else{
                    List<SmokeBean.DataBean.ListBean> list = data.getData().getList();

                    // A null list leaves the previous items, count and rows in place.
                    if (list != null) {
                        items = list;
                        // For example, a list of 5 detectors puts the label followed by 5 in the
                        // header.
                        totalText.setText("设备总数   " + items.size());
                        adapter.setNewData(items);
                    }

                }

            }

            @Override
            public void onFail(Call<ResponseBody> call, Throwable throwable) {
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the tapped item's aid as the "id" extra, which SmokeListActivity reads as the id
        // for its history request.
        Intent intent = new Intent(getContext(), SmokeListActivity.class);
        intent.putExtra("id",items.get(position).getAid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back control finishes the host activity, which closes the whole screen and not just
        // this fragment.
        getActivity().finish();
    }
}
