/*
 * Lists news items, binding title, date, author and a thumbnail into recycled row views. Tapping a
 * row opens the item through OpenApp as a synthetic App, either at its own link or at a detail
 * page built from the server base URL and the item id. Thumbnails load through Glide, with a
 * default drawable picked at construction from Global.json_name.
 */
package com.galnovex.uap.launcher;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.NewInfo;
import com.galnovex.uap.util.OpenApp;
import com.draveto.mobile.portal.R;

import java.util.List;

public class PlatformListViewAdapter extends BaseAdapter {

	List<NewInfo> newInfos;
	LayoutInflater inflater;
	Activity activity;
	/**
	 * Default and error thumbnail; the constructor swaps it for three json_name values.
	 */
	int id = R.drawable.cscec_new_default;

	public PlatformListViewAdapter(Activity activity, List<NewInfo> newInfos) {
		this.newInfos = newInfos;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		if (Global.json_name.equals("yy")||Global.json_name.equals("yyjz")||Global.json_name.equals("yyjzy"))
		{
			id=R.drawable.yy_new_default;
		}
	}

	@Override
	public int getCount() {
		return newInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return newInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewInfo newInfo = newInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.platform_new_item, parent,
					false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(com.baiiu.filter.R.id.title);
			holder.time = (TextView) convertView
					.findViewById(com.baiiu.filter.R.id.time);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String temp_nav = "0";
		String temp_url;
		// Content type "2" opens the item's link_url with nav "0"; every other type, null
		// included, opens the built detail page with nav "1".
		if (newInfo.getContent_type() != null && newInfo.getContent_type().equals("2")) {
			temp_url = newInfo.getLink_url();

		} else {
			temp_url = Global.url_head + "/icop-ydyy-mobile/#/newsicop/listDetail/" + newInfo.getId();
			temp_nav = "1";
		}
		final String content_url = temp_url;
		final String nav = temp_nav;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App app = new App();

				app.setWeburl(content_url);
				app.setNav(nav);
				app.setApplicationId("icopnews");
				app.setTitle("新闻详情");
				OpenApp.openApp(activity, app);
			}
		});

		holder.title.setText(newInfo.getTitle());
		holder.time.setText(newInfo.getDate());
		holder.author.setText(newInfo.getAuthor());

		// An empty image field loads the default drawable directly; otherwise the scaled URL loads
		// with the default as its error image.
		if (TextUtils.isEmpty(newInfo.getImg()))
			Glide.with(Global.application).load(id).into(holder.img);
		else
			Glide.with(Global.application).load(getImageUrl(newInfo.getImg())).error(id).into(holder.img);



		return convertView;
	}
	public String getImageUrl(String url)
	{
		// Only URLs containing "group1" are rewritten, with "_200x200" placed before the last dot,
		// so "group1/M00/a.jpg" becomes "group1/M00/a_200x200.jpg"; such a URL must contain a dot,
		// or substring throws.
		if (url.contains("group1"))
		{
			int position = url.lastIndexOf(".");
			url=url.substring(0,position)+"_200x200"+url.substring(position);
		}
		return url;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
		TextView author;
		ImageView img;
	}

}
