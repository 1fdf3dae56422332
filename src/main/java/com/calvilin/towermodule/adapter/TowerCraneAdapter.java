/*
 * List adapter for today's tower cranes. Each row shows name, crane number, work count, operator
 * and warning count through format strings from resources, plus an online or offline icon. The two
 * icon bitmaps are decoded once in the constructor and shared by every row. Row views are reused
 * through a ViewHolder2 stored as the view's tag.
 */
package com.calvilin.towermodule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.entity.TowerImageEntity;

import java.util.List;

public class TowerCraneAdapter extends BaseAdapter {

    private Context context;
    private List<TowerImageEntity.DataBean.ListTodayBean> cranes;
    private Bitmap onlineBitmap;
    private Bitmap offlineBitmap;

    public TowerCraneAdapter(Context context, @Nullable List<TowerImageEntity.DataBean.ListTodayBean> data) {
        this.context = context;
        this.cranes = data;
        // Decoding here rather than in getView avoids decoding the same drawables again for each
        // row.
        onlineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_online);
        offlineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_offline);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, while getItem and getView index the list directly whenever
        // they are called.
        return cranes == null ? 0 : cranes.size();
    }

    @Override
    public Object getItem(int position) {
        return cranes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A new row is inflated against parent without attaching, and its child views are looked
        // up once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tower_crane, parent, false);

            holder.nameView = (TextView) convertView.findViewById(R.id.tvTowerCraneName);
            holder.noView = (TextView) convertView.findViewById(R.id.tvTowerCraneNo);
            holder.workCountView = (TextView) convertView.findViewById(R.id.tvTowerCraneWorkCount);
            holder.operatorView = (TextView) convertView.findViewById(R.id.tvTowerCraneOperator);
            holder.warnCountView = (TextView) convertView.findViewById(R.id.tvTowerCraneWarnCount);
            holder.statusView = (ImageView) convertView.findViewById(R.id.ivTowerCraneStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        TowerImageEntity.DataBean.ListTodayBean bean = cranes.get(position);
        // TextUtils.isEmpty treats null and empty text alike, so either shows "--".
        String name = TextUtils.isEmpty(bean.getName()) ? "--" : bean.getName();
        String craneNo = TextUtils.isEmpty(bean.getCraneNoName()) ? "--" : bean.getCraneNoName();
        String workCount = String.valueOf(bean.getCountHistory());
        String operator = TextUtils.isEmpty(bean.getConName()) ? "--" : bean.getConName();
        String warnCount = String.valueOf(bean.getCountArm());

        holder.nameView.setText(name);
        // Each resource string serves as a format template that receives the value as its one
        // argument.
        holder.noView.setText(String.format(context.getString(R.string.unit_no), craneNo));
        holder.workCountView.setText(String.format(context.getString(R.string.unit_work_count), workCount));
        holder.operatorView.setText(String.format(context.getString(R.string.unit_driver), operator));
        holder.warnCountView.setText(String.format(context.getString(R.string.unit_warn_count), warnCount));
        // Calling equals on the literal means a null online time gives the offline icon, as does
        // any text other than that exact literal.
        holder.statusView.setImageBitmap("在线".equals(bean.getOnlineTime()) ? onlineBitmap : offlineBitmap);

        return convertView;
    }

    private class ViewHolder2 {
        private TextView nameView;
        private TextView noView;
        private TextView workCountView;
        private TextView operatorView;
        private TextView warnCountView;
        private ImageView statusView;
    }
}
