/*
 * Shows a looping, auto-advancing news carousel. initView inflates the layout, fetches up to five
 * news items and swaps in a fixed-duration scroller. dealData pads the list with a copy of the
 * last item in front and the first item at the end. flush builds one page per entry, attaches the
 * adapter and dot indicator, and starts a Timer. The Timer posts to mHandler, which advances
 * currentItem. When a scroll settles on a padding page, ViewPagerIndicator jumps without animation
 * to the matching real page. The timer is cancelled on detach and restarted on attach.
 */
package com.galnovex.uap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.im.event.RefleshEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.NewInfo;
import com.galnovex.uap.util.FastBlurUtil;
import com.galnovex.uap.util.ImageUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CarouselView extends YYRelativeLayout {

	/**
	 * Replaces the ViewPager's own scroller in initView, so every page change, manual or timed,
	 * takes its fixed duration.
	 */
	FixedSpeedScroller scroller;

	ViewPager viewPager;
	LinearLayout group;
	int totalPage;
	List<View> views;
	PagerAdapter adapter;
	List<ImageView> dots;
	/**
	 * Shared by flush, mHandler and ViewPagerIndicator; it indexes the padded list, so real items
	 * sit at 1..size-2.
	 */
	int currentItem;// 当前页面值

	ArrayList<View> viewPagerList;
	Field field;
	Scroller normal;

	Activity activity;

	List<NewInfo> newInfos = new ArrayList<NewInfo>();
	boolean misScrolled = true;

	/**
	 * Target height of the carousel images; with width it forms the size suffix that getImageUrl
	 * inserts.
	 */
	int height = Util.dip2px(135);
	int width = Global.screen_w;
	String expand = "_" + width + "x" + height;

	/**
	 * Set while a news request is in flight and cleared by check() whether the request succeeds or
	 * fails.
	 */
	public boolean isFlushing;

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView();
	}

	public CarouselView(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	private void initView() {
		inflate(activity, R.layout.carousel, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		group = (LinearLayout) findViewById(R.id.points);
		// Starts the network request before the scroller swap below; the scroller only affects
		// later page changes.
		initData();
		try {
			// Reflection on the pager's private scroller field; any exception is swallowed,
			// leaving the default scroller and timing in place.
			field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			normal = new Scroller(activity, new AccelerateInterpolator());
			scroller.setmDuration(400);
			field.set(viewPager, scroller);
		} catch (Exception e) {

		}
	}

	Timer timer;
	TimerTask timerTask;

	public void initData() {
		isFlushing = true;

		String url = Global.icopurl + "/icop-news-web/news/pageNews";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("columnCode", "tpxw");
		params.addQueryStringParameter("pageNumber", "1");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("state", "0");
		// The callback runs check() on both paths, so isFlushing is cleared and a refresh event is
		// posted even when the request fails.
		XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {

			@Override
			public void success(String result) {
				JSONObject json = JSON.parseObject(result);
				// Rows are used only when flag is "0"; otherwise the current carousel stays as it
				// is.
				if (json.get("flag").equals("0")) {
					JSONArray rows = json.getJSONObject("data").getJSONArray("rows");
					dealData(rows);
				}
				check();
			}

			@Override
			public void fail(String msg) {
				check();
			}
		}));
	}

	private void dealData(JSONArray data) {
		List<NewInfo> news = JSON.parseArray(data + "", NewInfo.class);
		if (news.size() > 0) {
			newInfos.clear();
			// Padding for the infinite loop. Five items A..E become [E, A, B, C, D, E, A], giving
			// seven pages with the real items at 1..5.
			newInfos.add(news.get(news.size() - 1));
			newInfos.addAll(news);
			newInfos.add(news.get(0));
			flush();
		}
	}

	/**
	 * 初始化新闻
	 * 
	 */
	public void flush() {
		/* 显示新闻 */
		group.removeAllViews();

		// totalPage counts the padding pages too. With an empty list the adapter reports zero
		// pages, and the indicator gets size -2, so no dots are created.
		totalPage = newInfos.size();
		views = new ArrayList<View>();
		dots = new ArrayList<ImageView>();
		currentItem = 1;
		if (totalPage == 0) {
			views.add(new LinearLayout(activity));
		} else {
			for (int i = 0; i < totalPage; i++) {
				final NewInfo info = newInfos.get(i);
				View image_layout = LayoutInflater.from(activity).inflate(R.layout.new_item, null);
				final ImageView bg = (ImageView) image_layout.findViewById(R.id.bg);
				final ImageView img = (ImageView) image_layout.findViewById(R.id.img);

				ImageOptions options = new ImageOptions.Builder().setUseMemCache(true).build();
				x.image().bind(img, getImageUrl(info.getImg()), options, new Callback.CommonCallback<Drawable>() {

					@Override
					public void onSuccess(Drawable drawable) {
						Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
						// Scales so the height matches the target while keeping the aspect ratio.
						// For example, an 810x540 source with a target height of 405 gives scale
						// 1.333 and a 607x405 image.
						float scale = bitmap.getHeight() / (float) height;
						Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
						img.setImageBitmap(scaleBitmap);
						// The background uses a copy shrunk to one fifth (810x540 becomes 162x108)
						// and then blurred with radius 2.
						bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
						img.setImageBitmap(scaleBitmap);
						bg.setImageBitmap(FastBlurUtil.toBlur(bitmap, 2));
					}

					@Override
					public void onError(Throwable throwable, boolean b) {

					}

					@Override
					public void onCancelled(Callback.CancelledException e) {

					}

					@Override
					public void onFinished() {

					}
				});

				String url;
				String temp;
				// A content type of "2" opens the item's own link with nav "0". Any other type
				// opens the detail page built from the item id with nav "1".
				if (info.getContent_type().equals("2")) {
					url = info.getLink_url();
					temp = "0";
				} else {
					url = Global.url_head + "/icop-ydyy-mobile/#/newsicop/listDetail/" + info.getId();
					temp = "1";
				}
				image_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						App app = new App();
						app.setWeburl(url);
						app.setNav(temp);
						app.setApplicationId("icopnews");
						app.setTitle("新闻详情");
						OpenApp.openApp(activity, app);
					}
				});
				views.add(image_layout);
			}
		}

		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// The indicator gets the real item count without the two padding pages, so there is one
		// dot per news item.
		viewPager.setOnPageChangeListener(new ViewPagerIndicator(activity, viewPager, group, newInfos.size() - 2));
		// Starts on page 1, the first real item, so page 0 can be reached by swiping backward.
		viewPager.setCurrentItem(currentItem);

		restartTimer();
	}

	/** Cancels a running timer and starts a new one that moves to the next page every 3 s. */
	private void restartTimer() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first tick comes after 2 s and then every 3 s. TimerTask runs off the UI thread, so
		// it only posts to mHandler, which changes the page.
		timer.schedule(timerTask, 2000, 3000);
	}

	private void check() {
		isFlushing = false;
		EventBus.getDefault().post(new RefleshEvent(true));
	}

	public void initPage(final SwipeRefreshLayout mSwipeRefreshLayout) {
		((DecoratorViewPager) viewPager).setNestedpParent((ViewGroup) viewPager.getParent());
		viewPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// Disables pull-to-refresh while the finger moves, so horizontal swipes are
					// not taken as a refresh gesture. Returning false still lets the pager handle
					// the touch.
					mSwipeRefreshLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mSwipeRefreshLayout.setEnabled(true);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 描述：处理图片缩放后取图的问题. <br>
	 */
	public String getImageUrl(String url) {
		// Only URLs containing "group1" get the size suffix before the last dot. For example,
		// .../group1/a.jpg becomes .../group1/a_1080x405.jpg when width is 1080 and height is 405.
		if (url.contains("group1")) {
			int position = url.lastIndexOf(".");
			url = url.substring(0, position) + expand + url.substring(position);
		}
		return url;
	}

	/**
	 * 创建适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts padding pages as well. Each position maps directly to the prebuilt view at
			// that index in views.
			return newInfos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	public class FixedSpeedScroller extends Scroller {

		/**
		 * Default only; initView sets 400 ms before installing the scroller.
		 */
		private int mDuration = 1500;

		@SuppressLint("NewApi")
		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {

			// 忽略传入的时长，统一使用 mDuration
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// The four-argument overload is overridden as well, so both paths the pager may use
			// are forced to mDuration.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}

	}

	public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

		private ViewPager viewPager;
		private int img1 = R.drawable.page_white_focuese;
		private int img2 = R.drawable.page_white_unfocuese;
		private List<ImageView> dotViewLists;
		private int size;

		public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotLayout, int size) {
			dotViewLists = new ArrayList<ImageView>();
			this.viewPager = viewPager;
			this.size = size;

			for (int i = 0; i < size; i++) {
				ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.dot, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.dot);
				view.removeView(imageView);
				if (i == 0) {
					imageView.setBackgroundResource(img1);
				} else {
					imageView.setBackgroundResource(img2);
				}
				dotLayout.addView(imageView);
				dotViewLists.add(imageView);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			currentItem = arg0;
			for (int i = 0; i < size; i++) {
				// Maps padded positions to dots. Page 1 lights dot 0, and page 6 lights dot 0
				// again since 5 % 5 = 0. On page 0, Java's remainder is -1, so no dot lights until
				// the idle jump.
				if ((arg0 - 1) % size == i) {
					dotViewLists.get(i).setBackgroundResource(img1);
				} else {
					dotViewLists.get(i).setBackgroundResource(img2);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				// A drag restarts the timer, so the next automatic advance waits the full initial
				// delay after the user swipes.
				restartTimer();
			}

			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops on a padding page, jumps without animation to the real page
				// with the same content. With 7 pages, page 6 goes to 1 and page 0 goes to 5.
				if (currentItem == viewPager.getAdapter().getCount() - 1) {
					viewPager.setCurrentItem(1, false);
				} else if (currentItem == 0) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
				}
			}
		}
	}

	/**
	 * Created without an explicit looper, so it handles messages on the thread that constructed
	 * the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Moves one page forward. From the last real page it reaches the trailing copy, and
			// the idle jump then returns it to page 1.
			currentItem = (currentItem + 1) % newInfos.size();
			viewPager.setCurrentItem(currentItem);
		};
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when data exists and no timer is running, since detach sets timer to null.
		if (timer == null && newInfos.size() > 0) {
			restartTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
		}
		// Drops any page-advance message already posted by the cancelled timer.
		mHandler.removeCallbacksAndMessages(null);
	}

}
