/*
 * Shows one page of a paged app grid: the adapter covers a fixed-size slice of a shared app list,
 * picked by page index and page size. Item views are cached by application id in a map the caller
 * passes in, so each is inflated and filled once and then returned unchanged. The last app of the
 * whole list becomes an add tile with a fixed label, and when a task app exists it triggers a
 * task-count request.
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

public class PageGridViewAdpter extends BaseAdapter {

	private List<App> apps = null;
	private int mIndex;
	private int mPargerSize;
	private LayoutInflater inflater;
	private Context context;
	private Map<String, View> views;


	public PageGridViewAdpter(Context context, List<App> apps, int mIndex,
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
		// Gives a full page unless the list ends within this page; with 10 apps and page size 8,
		// page 0 gives 8 and page 1 gives 10 - 8 = 2.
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
		// position counts from the start of this page, so the page's start in the full list is
		// added to it.
		final int pos = position + mIndex * mPargerSize;
		final App app = apps.get(pos);
		View view = null;
		// The cached view is returned instead of convertView, so each app keeps the same view
		// object.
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
			// Each tile is a quarter of the screen width wide and 2 dp taller than it is wide;
			// with screen_w 1080 it is 270 px wide.
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Global.screen_w / 4, Global.screen_w / 4
							+ Util.dip2px(2f));
			view.findViewById(R.id.main).setLayoutParams(params);
			// During the grid's measure pass the new view is returned without being cached or
			// filled in, so the next call inflates again.
			if (!((ScrollGridView) parent).isOnMeasure) {
				views.put(app.getApplicationId(), view);
				if (app.getApplicationId().equals("taskcenter")) {
					holder.number.setText("0");
					holder.number.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.go_approval);
				} else {
					holder.number.setVisibility(View.INVISIBLE);

					// The last app gets the add icon below, so its remote icon is not loaded.
					if (pos != apps.size() - 1) {
						Glide.with(context).load(app.getIconurl()).error(R.drawable.go_approval).into(holder.icon);
					}

				}

				if (pos == apps.size() - 1) {
					holder.icon.setImageResource(R.drawable.add);
					holder.name.setText("全部");
				} else {
					holder.name.setText(app.getTitle());
					// Only apps with scope type "2" that Util.checkeApp marks for install or
					// update get the download button; the click casts context to MainActivity.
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
				}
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
