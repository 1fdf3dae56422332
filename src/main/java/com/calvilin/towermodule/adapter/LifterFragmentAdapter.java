/*
 * Binds each lift list entry into a row showing building number, lift number, operator and alarm
 * count, and picks a status dot from the alarm count.
 */
package com.calvilin.towermodule.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvilin.towermodule.R;
import com.calvilin.towermodule.bean.LiftListBean;

import java.util.List;

public class LifterFragmentAdapter extends BaseQuickAdapter<LiftListBean.DataBean.ListBean, BaseViewHolder> {


    public LifterFragmentAdapter(@LayoutRes int layoutResId, @Nullable List<LiftListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiftListBean.DataBean.ListBean item) {
        bindListItem(holder, item);
    }

    protected void bindListItem(BaseViewHolder holder, LiftListBean.DataBean.ListBean tab) {
        // A null building number shows "--", while a null lift number, operator or count shows an
        // empty string.
        holder.setText(R.id.item_tower_list_name, tab.buildingNo == null ? "--" : tab.buildingNo);
        holder.setText(R.id.item_tower_list_number, tab.craneNo == null?"":tab.craneNo+"");//提升机号
        holder.setText(R.id.item_tower_list_operate, tab.personName == null ? "" : tab.personName + "");//操作人
        holder.setText(R.id.item_tower_list_alarm_count, tab.count == null ? "" : tab.count + "");//报警次数
        ImageView state = (ImageView) holder.getView(R.id.state_lift);
        // The dot is set only for a non-empty count: "3" picks lifter_fragment_list_item_bg_point
        // and "0" picks the green one. With an empty count, the recycled view keeps its previous
        // image. Non-numeric text makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(tab.count)) {
            if (Integer.parseInt(tab.count)>0){
                state.setImageResource(R.drawable.lifter_fragment_list_item_bg_point);
            }else{
                state.setImageResource(R.drawable.lifter_fragment_list_item_bg_point_green);
            }
        }
    }

}
