package com.galnovex.uap.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.MarqueeTextView;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.BadgeView;
import com.draveto.mobile.portal.R;

import java.util.List;

public class YYJZGridViewAdpter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<App> apps;

    public YYJZGridViewAdpter(Context context, List<App> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public App getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final App app = apps.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.launch_app_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(com.baiiu.filter.R.id.icon);
            viewHolder.download = (ImageView) convertView.findViewById(R.id.download);
            viewHolder.unread_count_tv = (BadgeView) convertView.findViewById(R.id.unread_count_tv);
            viewHolder.name = (MarqueeTextView) convertView.findViewById(R.id.name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(viewHolder);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Global.screen_w / 4, Global.screen_w / 4 + Util.dip2px(2));
            convertView.findViewById(R.id.main)
                    .setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (app.getApplicationId().equals("taskcenter")) {
            viewHolder.number.setText(app.getUnreadCount() > 99 ? "99+" : "" + app.getUnreadCount());
            viewHolder.number.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(R.drawable.go_approval);

        } else {
            viewHolder.number.setVisibility(View.INVISIBLE);
            Glide.with(context).load(app.getIconurl())
                    .error(R.drawable.go_approval).into(viewHolder.icon);
            viewHolder.unread_count_tv.setBadgeCount(app.getUnreadCount());
        }
        viewHolder.name.setText(app.getTitle());
        viewHolder.download.setVisibility(View.GONE);
        if ("2".equals(app.getScop_type()) && (Util.checkeApp(app) == Type.UPDATE || Util.checkeApp(app) == Type.INSTALL)) {
            viewHolder.download.setVisibility(View.VISIBLE);
            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).noticeDownloadDialog(app);

                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OpenApp.openApp(context, app);
            }
        });
        return convertView;
    }

    public void flushItem(GridView grid, App app) {
        if (!apps.contains(app)) {
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            App item = apps.get(i);
            if (item != app) {
                continue;
            }
            if (i >= grid.getFirstVisiblePosition() && i <= grid.getLastVisiblePosition()) {
                View app_view = grid.getChildAt(i - grid.getFirstVisiblePosition());
                BadgeView badgeView = (BadgeView) app_view.findViewById(R.id.unread_count_tv);
                badgeView.setBadgeCount(app.getUnreadCount());
            }
        }
    }


    class ViewHolder {

        TextView number;
        ImageView icon;
        RelativeLayout icon_layout;
        ImageView download;
        MarqueeTextView name;
        BadgeView unread_count_tv;
    }
}
