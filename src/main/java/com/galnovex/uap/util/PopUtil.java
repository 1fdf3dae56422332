/*
 * Starts driving navigation in an installed third-party map app. nav checks three app packages
 * through AmapUtil.isInstallByRead and builds a list of display labels for the apps it finds. With
 * one app it launches that app at once; with several it shows a bottom popup list from chooseOpen.
 * Both paths end in directOpen, which turns the label into an app-specific URI and fires it as an
 * Intent. Nothing is launched when none of the apps is installed.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.galnovex.uap.project.amap.search.CommonAdapter;
import com.galnovex.uap.project.amap.search.ViewHolder;
import com.galnovex.uap.ui.YYPopuWindow;
import com.draveto.mobile.portal.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PopUtil {
	public void nav(final Activity activity, final LatLng start, final LatLng end, final String startName, final String endName) {
		// Each flag is true when its package is installed. The label added below for it is the
		// same text that directOpen matches, so the labels here and there must stay identical.
		boolean amap = AmapUtil.isInstallByRead("com.autonavi.minimap");
		boolean baidu = AmapUtil.isInstallByRead("com.baidu.BaiduMap");
		boolean tencent = AmapUtil.isInstallByRead("com.tencent.map");
		List<String> ss = new ArrayList<>();
		if (amap)
			ss.add("高德地图");
		if (baidu)
			ss.add("百度地图");
		if (tencent)
			ss.add("腾讯地图");
		// One app skips the chooser. Zero apps falls through both branches, and the call does
		// nothing.
		if (ss.size() == 1) {
			directOpen(activity, ss.get(0), start, end, startName, endName);
		} else if (ss.size() > 1) {
			chooseOpen(activity, ss, start, end, startName, endName);
		}
	}

	public void chooseOpen(final Activity activity, final List<String> ss, final LatLng start, final LatLng end, final String startName, final String endName) {
		View view = LayoutInflater.from(activity).inflate(R.layout.choose_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		final YYPopuWindow yyPopuWindow = new YYPopuWindow(activity, view, -1, -1, true);
		// The popup is anchored to the window's decor view at the bottom with zero offsets, so it
		// does not depend on which view currently has focus.
		yyPopuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yyPopuWindow.dismiss();
			}
		});
		// A tap on the root view itself, not on a list row, also dismisses the popup, just like
		// the close button.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yyPopuWindow.dismiss();
			}
		});
		lv.setAdapter(new CommonAdapter<String>(activity, ss, R.layout.choose_item) {

			@Override
			public void convert(ViewHolder holder, int position) {
				holder.setText(R.id.tv, ss.get(position));
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same ss list that the adapter displays, so row 0 is the
				// first installed app found in nav.
				directOpen(activity, ss.get(position), start, end, startName, endName);
			}
		});

		yyPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * content must be one of the three labels added in nav. The first app's URI carries only the
	 * destination coordinates. The other two also embed the start name and coordinates and the
	 * destination name.
	 */
	public void directOpen(final Activity activity, final String content, final LatLng start, final LatLng end, final String startName, final String endName) {
		String url = null;
		if (content.equals("高德地图"))
			url = "androidamap://navi?sourceApplication=项目看板&lat=" + end.latitude + "&lon=" + end.longitude + "&dev=1&style=2";
		else if (content.equals("百度地图"))
			url = "bdapp://map/direction?origin=name:" + startName + "|latlng:" + start.latitude + "," + start.longitude + "&destination=" + endName + ":" + endName + "|latlng:" + end.latitude + ","
			+ end.longitude + "&mode=driving&src=andr.companyName.appName";
		else if (content.equals("腾讯地图"))
			url = "qqmap://map/routeplan?type=drive&from=" + startName + "&fromcoord=" + start.latitude + "," + start.longitude + "&to=" + endName + "&tocoord=" + end.latitude + "," + end.longitude
			+ "&referer=YOUR_TENCENT_MAP_KEY";
		try {
			// Intent.getIntent parses the URI string into an Intent. If parsing throws, the
			// exception is only logged and startActivity is never reached.
			Intent intent = Intent.getIntent(url);
			activity.startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
