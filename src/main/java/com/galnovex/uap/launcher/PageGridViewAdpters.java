/*
 * Shows one page of a paged app grid, with item views cached by application id in a
 * caller-supplied map and filled only once. When Global.json_name is "zong", icons come from
 * bundled drawables chosen by application id; otherwise each is loaded from the app's icon URL.
 * Unlike the other page adapter, the last app gets no add tile, but it still triggers a task-count
 * request when a task app exists.
 */
package com.galnovex.uap.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Map;

public class PageGridViewAdpters extends BaseAdapter {

	private List<App> apps = null;
	private int mIndex;
	private int mPargerSize;
	private LayoutInflater inflater;
	private Context context;
	private Map<String, View> views;


	public PageGridViewAdpters(Context context, List<App> apps, int mIndex,
							   int mPargerSize, Map<String, View> views) {
		this.context = context;
		this.apps = apps;
		this.mIndex = mIndex;
		this.mPargerSize = mPargerSize;
		this.inflater = LayoutInflater.from(context);
		this.views = views;

	}

	@Override
	public int getCount() {
		// Gives a full page unless the list ends within it; with 20 apps and page size 8, page 2
		// gives 20 - 16 = 4.
		return this.apps.size() > (mIndex + 1) * mPargerSize ? mPargerSize
				: this.apps.size() - mIndex * mPargerSize;
	}

	@Override
	public App getItem(int position) {
		return this.apps.get(mIndex * mPargerSize + position);
	}

	@Override
	public long getItemId(int position) {
		return this.mIndex * mPargerSize + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position + mIndex * mPargerSize;
		final App app = apps.get(pos);
		View view = null;
		// A cached view is returned as it is; convertView is never used.
		if (views.get(app.getApplicationId()) != null) {
			view = views.get(app.getApplicationId());
		} else {
			view = inflater.inflate(R.layout.launch_app_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view
					.findViewById(com.baiiu.filter.R.id.icon);
			holder.download = (ImageView) view.findViewById(R.id.download);
			holder.unread_count_tv = (BadgeView) view
					.findViewById(R.id.unread_count_tv);
			holder.name = (MarqueeTextView) view.findViewById(R.id.name);
			holder.number = (TextView) view.findViewById(R.id.number);
			view.setTag(holder);
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Global.screen_w / 4, Global.screen_w / 4
					+ Util.dip2px(2f));
			view.findViewById(R.id.main).setLayoutParams(params);
			// During the grid's measure pass the inflated view is returned unfilled and uncached.
			if (!((ScrollGridView) parent).isOnMeasure) {
				views.put(app.getApplicationId(), view);
				String appid = app.getApplicationId();
				// Global.json_name must not be null here, since equals is called on it.
				if (Global.json_name.equals("zong"))
				{
					if (appid.equals("taskcenter")) {
						holder.number.setText("0");
						holder.number.setVisibility(View.VISIBLE);
						holder.icon.setImageResource(R.drawable.go_approval);
					} else {
						holder.number.setVisibility(View.INVISIBLE);
						// Application ids other than the three listed keep id 0, and
						// setBackgroundResource(0) removes the background, leaving no background
						// image.
						int id = 0;
						if (appid.equals("ireport"))
						{
							id = R.drawable.ireport;
						}else if (appid.equals("news"))
						{
							id = R.drawable.newss;
						}else if (appid.equals("appcenter"))
						{
							id =R.drawable.appcenter;
						}
						holder.icon.setBackgroundResource(id);
					}
				}else{
					Glide.with(context).load(app.getIconurl()).error(R.drawable.go_approval).into(holder.icon);
				}


				holder.name.setText(app.getTitle());
				// Only apps with scope type "2" that Util.checkeApp marks for install or update
				// get the download button; tapping it asks MainActivity for a download dialog, so
				// context must be a MainActivity.
				if ("2".equals(app.getScop_type())
						&& (Util.checkeApp(app) == Type.UPDATE || Util
						.checkeApp(app) == Type.INSTALL)) {
					holder.download.setVisibility(View.VISIBLE);
					holder.download.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((MainActivity)context).noticeDownloadDialog(app);

						}
					});
				}
				// Runs when the last app of the full list is bound, which happens on the last
				// page.
				if (pos == apps.size() - 1 && Global.isHaveTaskApp)
				{
					Util.getTaskCountByAppid();
				}
			}
		}
		return view;
	}

	public class ViewHolder {
		ImageView icon;
		MarqueeTextView name;
		BadgeView unread_count_tv;
		TextView number;
		ImageView download;
		RelativeLayout icon_layout;
	}

}
