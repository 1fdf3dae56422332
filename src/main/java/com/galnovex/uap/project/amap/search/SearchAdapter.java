/*
 * Shows each ProjectInfoBean of the list as one row of layout project. The row's address text
 * holds the latitude and longitude joined by a comma and a space.
 */
package com.galnovex.uap.project.amap.search;

import android.content.Context;

import com.draveto.mobile.portal.R;
import com.galnovex.uap.javabean.ProjectInfoBean;

import java.util.List;

/**
 * Search result rows of {@link SearchView}: the place's coordinates (layout {@code project}).
 */
public class SearchAdapter extends CommonAdapter<ProjectInfoBean> {

    public SearchAdapter(Context context, List<ProjectInfoBean> datas) {
        super(context, datas, R.layout.project);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        ProjectInfoBean bean = mDatas.get(position);
        // For example, latitude 30.5 and longitude 114.3 give "30.5, 114.3".
        holder.setText(R.id.address, bean.getLatitude() + ", " + bean.getLongitude());
    }
}
