/*
 * Binds a list of ImageTag items to item_tag views and shows the tag whose id equals selectId as
 * selected. When built as a custom adapter, it reports one extra row that is drawn as an add
 * button instead of a tag. setSelectId and setTagList only store values, so the caller must
 * refresh the list view afterwards.
 */
package com.peltavan.yingxiangzhanshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavan.bean.ImageTag;
import com.peltavan.peltavan_caiji.R;

import java.util.List;

/**
 * 图片标签的数据适配器
 */

public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageTag> tagList;
    private boolean isCustomAdapter;   // 判断是否为自定义标签的适配器
    /**
     * Compared against ImageTag ids, not positions; -1 means nothing is selected unless some tag
     * has id -1.
     */
    private int selectId = -1;

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the views change only
     * on the next redraw.
     */
    public void setTagList(List<ImageTag> tagList) {
        this.tagList = tagList;
    }

    public TagBaseAdapter(Context mContext, List<ImageTag> tagList,boolean isCustomAdapter) {
        this.mContext = mContext;
        this.tagList = tagList;
        this.isCustomAdapter = isCustomAdapter;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public int getSelectId() {
        return selectId;
    }

    @Override
    public int getCount() {
        // For example, 3 tags give 3 rows, or 4 in custom mode, where position 3 is the add
        // button.
        return isCustomAdapter ? tagList.size() + 1 : tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Inflates a new view on every call; convertView is never reused.
        view = View.inflate(mContext, R.layout.item_tag, null);
        TextView tv_item_tag = (TextView) view.findViewById(R.id.tv_item_tag);
        // 自定义标签适配器的最后一项显示添加按钮
        if (isCustomAdapter && position == tagList.size()) {
            ImageView iv_item_add = (ImageView) view.findViewById(R.id.iv_item_add);
            iv_item_add.setVisibility(View.VISIBLE);
            tv_item_tag.setVisibility(View.GONE);
        } else {
            ImageTag currentTag = tagList.get(position);
            tv_item_tag.setText(currentTag.getName());
            int itemId = currentTag.getId();
            // The chosen tag gets white text and the selected state, and all other tags get
            // #6480c5 text.
            if (itemId == selectId) {
                // 显示选中状态
                tv_item_tag.setTextColor(Color.parseColor("#ffffff"));
                tv_item_tag.setSelected(true);
            } else {
                // 显示未选中状态
                tv_item_tag.setSelected(false);
                tv_item_tag.setTextColor(Color.parseColor("#6480c5"));
            }
        }
        return view;
    }
}
