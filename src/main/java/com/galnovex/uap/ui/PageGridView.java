/*
 * Lays out a list of apps as swipeable pages of four icons, with a row of dots marking the current
 * page. setData stores the list and calls flush, which builds one grid per page, one dot per page
 * and a page listener that moves the highlighted dot. Tapping a grid item opens the matching app.
 * changeCount and setDownloadShow update a badge or download marker on an item view looked up by
 * application id in a map shared with the page adapters.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.javabean.App;
import com.galnovex.uap.launcher.PageGridViewAdpter;
import com.galnovex.uap.launcher.ViewPagerAdapter;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.galnovex.widget.BadgeView;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageGridView extends YYRelativeLayout {
	ViewPager viewPager;// viewpager
	private List<View> viewPagerList;// gridview

	private List<App> apps;
	LinearLayout group;// 圆点
	/**
	 * One dot per page, indexed like the pager's pages; flush rebuilds them.
	 */
	private ImageView[] ivPoints;
	private int totalPage;// 总页数
	/**
	 * Apps per page; used both to count pages and to turn a tap position into an index in apps.
	 */
	private int mPageSize = 4;
	/**
	 * flush creates this map empty and hands it to every page adapter; this class only reads it,
	 * so an id is found only once an adapter has stored it.
	 */
	Map<String, View> views;
	Activity activity;

	public PageGridView(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView();
	}

	private void initView() {
		View.inflate(activity, R.layout.page_gridview, this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		group = (LinearLayout) findViewById(R.id.points);
	}

	/**
	 * Keeps the list by reference and rebuilds every page at once.
	 */
	public void setData(ArrayList<App> apps) {
		this.apps = apps;
		flush();
	}

	/**
	 * Needs apps to be set first. Removes the old dots and replaces the page list and the item
	 * map, so earlier item lookups are dropped.
	 */
	public void flush() {
		group.removeAllViews();
		// Example: 9 apps with 4 per page gives ceil(2.25) = 3 pages; 0 apps gives no pages and no
		// dots.
		totalPage = (int) Math.ceil(apps.size() * 1.0 / mPageSize);
		viewPagerList = new ArrayList<View>();
		views = new HashMap<String, View>();

		for (int i = 0; i < totalPage; i++) {

			// Copied into a final local so each click listener keeps the index of its own page.
			final int page = i;
			final ScrollGridView gridView = (ScrollGridView) View.inflate(
					getContext(), R.layout.item_gridview, null);
			gridView.setAdapter(new PageGridViewAdpter(activity, apps, i,
					mPageSize, views));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid is disabled for 1000 ms, so a quick second tap is ignored until
					// delayUI enables it again.
					gridView.setEnabled(false);

					Util.delayUI(activity, 1000, new UIImplements() {

						@Override
						public void deal() {
							gridView.setEnabled(true);
						}
					});
					// position counts within the page, so page 2, position 1 opens apps index
					// 2*4+1 = 9.
					OpenApp.openApp(activity, apps.get(page * mPageSize + position));
				}
			});

			viewPagerList.add(gridView);
		}
		viewPager.setAdapter(new ViewPagerAdapter(viewPagerList));
		ivPoints = new ImageView[totalPage];
		for (int i = 0; i < totalPage; i++) {
			final ImageView im = new ImageView(activity);
			im.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(8), Util
					.dip2px(8)));
			ivPoints[i] = im;
			// The pager starts on page 0, so the first dot starts highlighted.
			if (i == 0) {
				ivPoints[i].setImageResource(R.drawable.page_focuese);
			} else {
				ivPoints[i].setImageResource(R.drawable.page_unfocused);
			}
			ivPoints[i].setPadding(2, 2, 2, 2);
			group.addView(ivPoints[i]);
		}
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Highlights only the dot whose index equals the selected page and resets all the
				// others.
				for (int i = 0; i < totalPage; i++) {

					if (i == position) {
						ivPoints[i].setImageResource(R.drawable.page_focuese);
					} else {
						ivPoints[i].setImageResource(R.drawable.page_unfocused);
					}
				}
			}
		});
	}

	public void changeCount(String applicationId, int count) {
		// Ids with no stored item view are ignored.
		View item = views.get(applicationId);
		if (item != null) {
			BadgeView bv = (BadgeView) item.findViewById(R.id.unread_count_tv);
			bv.setBadgeCount(count);
		}
	}

	public void setDownloadShow(String applicationId, boolean isShow) {
		View item = views.get(applicationId);
		if (item != null) {
			View download = item.findViewById(R.id.download);
			// GONE rather than INVISIBLE, so the hidden marker takes no space in the item layout.
			if (isShow) {
				download.setVisibility(View.VISIBLE);
			} else {
				download.setVisibility(View.GONE);
			}

		}
	}

}
