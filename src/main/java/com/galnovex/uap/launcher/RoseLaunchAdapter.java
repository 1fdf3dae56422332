package com.galnovex.uap.launcher;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.MarqueeTextView;
import com.galnovex.uap.ui.ScrollGridView;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.BadgeView;
import com.draveto.mobile.portal.R;

import java.util.List;

import org.xutils.image.ImageOptions;

public class RoseLaunchAdapter extends BaseAdapter {
    private ImageOptions mem_xy_Options = new ImageOptions.Builder()
            .setFadeIn(true)
            .setCrop(false)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setFailureDrawableId(R.drawable.load).setUseMemCache(true)
            .build();
    private LayoutInflater inflater;
    private Activity activity;
    private List<App> apps;

    public RoseLaunchAdapter(Activity activity, List<App> apps) {
        this.activity = activity;
        this.apps = apps;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rose_app_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(com.baiiu.filter.R.id.icon);
            viewHolder.download = (ImageView) convertView.findViewById(R.id.download);
            viewHolder.unread_count_tv = (BadgeView) convertView.findViewById(R.id.unread_count_tv);
            viewHolder.name = (MarqueeTextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Global.screen_w / 4, ViewGroup.LayoutParams.WRAP_CONTENT);

            convertView.findViewById(R.id.root).setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (((ScrollGridView) parent).isOnMeasure) {//当调用了复用的时候，异步不进行处理
            return convertView;
        }
        final App app = apps.get(position);
        viewHolder.download.setVisibility(View.GONE);
        if (position == apps.size() - 1) {
            viewHolder.unread_count_tv.setBadgeCount(0);
            viewHolder.icon.setImageResource(R.drawable.add);
            viewHolder.name.setText("更多");
        } else {
            viewHolder.name.setText(app.getTitle());
            viewHolder.unread_count_tv.setBadgeCount(app.getUnreadCount());
            Glide.with(activity).load(app.getIconurl())
                    .error(R.drawable.go_approval).into(viewHolder.icon);
            if ("2".equals(app.getScop_type()) && (Util.checkeApp(app) == Type.UPDATE || Util.checkeApp(app) == Type.INSTALL)) {
                viewHolder.download.setVisibility(View.VISIBLE);
                viewHolder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) activity).noticeDownloadDialog(app);

                    }
                });
            }
        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        Util.getTaskCountByAppid();
        super.notifyDataSetChanged();
    }

    public void flushItem(GridView grid, String appid, int num) {
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            if (!app.getApplicationId().equals(appid)) {
                continue;
            }
            app.setUnreadCount(num);
            if (i >= grid.getFirstVisiblePosition() && i <= grid.getLastVisiblePosition()) {
                View app_view = grid.getChildAt(i - grid.getFirstVisiblePosition());
                BadgeView badgeView = (BadgeView) app_view.findViewById(R.id.unread_count_tv);
                badgeView.setBadgeCount(num);
            }
            break;
        }
    }

    public class ViewHolder {

        ImageView icon;
        RelativeLayout icon_layout;
        ImageView download;
        MarqueeTextView name;
        BadgeView unread_count_tv;
    }
}
