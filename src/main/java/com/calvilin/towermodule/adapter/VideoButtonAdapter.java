/*
 * Adapter for video channel buttons whose list arrives later through setItems; until then it
 * reports zero rows. Each row is inflated anew, ignoring the recycled view, and styled from the
 * item's checked flag and push-flow mode.
 */
package com.calvilin.towermodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.bean.VideoDetailAliBean;

import java.util.List;

public class VideoButtonAdapter extends BaseAdapter {
    List<VideoDetailAliBean.DataBean> items;
    private final Context context;

    public VideoButtonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify observers, so the shown rows change only after
     * notifyDataSetChanged runs.
     */
    public void setItems(List<VideoDetailAliBean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        VideoDetailAliBean.DataBean bean = items.get(i);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_button, viewGroup, false);
        TextView tvRainButton = (TextView) itemView.findViewById(R.id.video_button);
        RelativeLayout tvRainClick = (RelativeLayout) itemView.findViewById(R.id.video_click);
        // A null or empty name shows blank text.
        if (TextUtils.isEmpty(bean.getName())) {
            tvRainButton.setText("");
        } else {
            tvRainButton.setText(bean.getName());
        }

        // Mode "1" gives the common_item_bg background, with white text when checked and
        // colorAccentBlue text otherwise. Any other mode, including null, gives gray text on
        // video_off_line, whatever the checked flag.
        if (bean.isChecked() && "1".equals(bean.getPushflowmode())) {
            tvRainButton.setTextColor(Color.WHITE);
            tvRainButton.setBackgroundResource(R.drawable.common_item_bg);
        } else if (!bean.isChecked() && "1".equals(bean.getPushflowmode())) {
            tvRainButton.setTextColor(context.getResources().getColor(R.color.colorAccentBlue));
            tvRainButton.setBackgroundResource(R.drawable.common_item_bg);
        } else {
            tvRainButton.setTextColor(context.getResources().getColor(R.color.colorGray));
            tvRainButton.setBackgroundResource(R.drawable.video_off_line);
        }
        return itemView;
    }
}
