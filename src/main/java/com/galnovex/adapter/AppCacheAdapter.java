/*
 * Binds a list of AppCache entries to recycled list rows. Each row shows the entry's title, passed
 * through Util.setMarkText with the mark string, and an icon that Glide loads from the entry's
 * icon URL, with app_fail shown if the load fails. A tap shows a toast through the host activity.
 * Only when that toast's callback runs is an App built, holding just the entry's application id,
 * and handed to OpenApp.openApp.
 */
package com.galnovex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.activity.AudioAppsActivity;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.List;

public class AppCacheAdapter extends BaseAdapter {
	List<AppCache> appCaches;
	LayoutInflater inflater;
	String mark;
	Activity activity;
	/**
	 * The activity must be an AudioAppsActivity, because the click handler casts to it. Any other
	 * activity throws ClassCastException on the first tap.
	 */
	public AppCacheAdapter(Activity activity, List<AppCache> appCaches,String mark) {
		super();
		this.appCaches = appCaches;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mark=mark;
	}

	@Override
	public int getCount() {
		return appCaches.size();
	}

	@Override
	public Object getItem(int position) {
		return appCaches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppCache appCache=appCaches.get(position);
		ViewHolder holder = null;
		// Inflating and looking up views happens only for a new row. A recycled row gets its views
		// back from the ViewHolder stored as its tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.appcache, parent,
					false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(com.baiiu.filter.R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Util.setMarkText(holder.name, appCache.getTitle(), mark);
		Glide.with(activity).load(appCache.getIconurl()).error(R.drawable.app_fail).into(holder.icon);
		// The listener is set again on every bind. A recycled row then opens the entry now at this
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AudioAppsActivity)activity).showToast("正在打开"+appCache.getTitle(), new UIImplements() {
					
					@Override
					public void deal() {
						// Only the application id is copied, so OpenApp.openApp receives an App
						// with no title or web URL.
						App app=new App();
						app.setApplicationId(appCache.getApplicationId());
						OpenApp.openApp(activity, app);
					}
				});
			}
		});
		return convertView;
	}
	public class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
