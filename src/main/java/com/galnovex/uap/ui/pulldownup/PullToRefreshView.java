/*
 * A pull is tracked through the header's top margin. At rest the margin is -barHeight, which hides
 * the header above the view. Pulling down raises it toward 0 to reveal the header, and pulling up
 * lowers it toward -2*barHeight, which shifts everything up so the footer can show.
 * onInterceptTouchEvent takes the gesture from the child once it passes touch slop at an edge.
 * onTouchEvent then moves the margin by half the finger travel, and the release either starts a
 * refresh or snaps back. The owner must call onHeaderRefreshComplete or onFooterRefreshComplete to
 * restore the bars and allow new pulls.
 */
package com.galnovex.uap.ui.pulldownup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical container around one scrolling child: pulled down at the top it refreshes (header),
 * pulled up at the bottom it loads more (footer, when needed).
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * pullState uses the first two values, and headerState and footerState use the other two.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;
	private static final int IDLE = 0;
	private static final int REFRESHING = 2;

	private TextView header;
	private TextView footer;
	private View content;
	private int barHeight;
	/**
	 * Raw screen y of the touch down, from which each move measures its distance.
	 */
	private int lastY;
	private int pullState;
	private int headerState = IDLE;
	private int footerState = IDLE;
	private boolean needFooter = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = bar("下拉刷新");
		addView(header, 0);
		// Starts hidden: the negative top margin pulls the header up by its own height.
		setTopOffset(-barHeight);
	}

	private TextView bar(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footer = bar("上拉加载更多");
		addView(footer);
		// The header sits at index 0 and the footer is now last. With one inflated child there are
		// three views and the scrolling child is index 1. With none, content stays null and the
		// view counts as being at the top.
		if (getChildCount() > 2) {
			content = getChildAt(1);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			int dy = y - lastY;
			// A move is taken from the child only when it passes touch slop toward an edge and no
			// refresh is running.
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& headerState != REFRESHING && footerState != REFRESHING) {
				if (dy > 0 && atTop()) {
					pullState = PULL_DOWN;
					return true;
				}
				// A pull-up needs a footer listener; without one, the child keeps its upward
				// scroll.
				if (dy < 0 && needFooter && footerListener != null && atBottom()) {
					pullState = PULL_UP;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No child took the touch: follow the gesture from here.
				lastY = y;
				// Reached when no child consumed the down, e.g. on an empty area, so the direction
				// is chosen from the content's position.
				pullState = atTop() ? PULL_DOWN : PULL_UP;
				return headerState != REFRESHING && footerState != REFRESHING;
			case MotionEvent.ACTION_MOVE:
				// Halving gives the pull some resistance: a 200 px finger move shifts the bars by
				// 100 px.
				int dy = (y - lastY) / 2;
				if (pullState == PULL_DOWN) {
					// The margin never goes above its rest value. With barHeight 150, a dy of 100
					// gives -50, and a dy of 150 or more shows the whole header.
					setTopOffset(Math.max(-barHeight, -barHeight + dy));
				} else if (needFooter && footerListener != null) {
					// Only upward travel counts, e.g. dy -100 gives -250 with barHeight 150.
					setTopOffset(-barHeight + Math.min(0, dy));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int top = topOffset();
				// The header must be fully out (margin 0 or more) to refresh, and the footer fully
				// shown (margin -2*barHeight or less) to load. Anything short of that snaps back
				// to rest.
				if (pullState == PULL_DOWN && top >= 0) {
					headerRefreshing();
				} else if (pullState == PULL_UP && top <= -2 * barHeight) {
					footerRefreshing();
				} else {
					setTopOffset(-barHeight);
				}
				return true;
		}
		return super.onTouchEvent(e);
	}

	private void headerRefreshing() {
		// Set before the listener runs, so further pulls are refused until
		// onHeaderRefreshComplete.
		headerState = REFRESHING;
		setTopOffset(0);
		header.setText("正在刷新...");
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		setTopOffset(-2 * barHeight);
		footer.setText("正在加载...");
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		headerState = IDLE;
		header.setText("下拉刷新");
		setTopOffset(-barHeight);
	}

	public void onFooterRefreshComplete() {
		footerState = IDLE;
		footer.setText("上拉加载更多");
		setTopOffset(-barHeight);
	}

	private boolean atTop() {
		// A list is at the top when it is empty, or when its first row is visible and not scrolled
		// past the top padding.
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		return content == null || content.getScrollY() <= 0;
	}

	private boolean atBottom() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View last = list.getChildAt(list.getChildCount() - 1);
			// A list is at the bottom only when it has rows, its last item is laid out, and that
			// row's bottom fits inside the list.
			return last != null && list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight();
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			// A ScrollView is at the bottom once scrollY reaches the child's height minus its own
			// height, e.g. 1200 for a 2000 px child in an 800 px view.
			return child != null && content.getScrollY() + content.getHeight() >= child.getMeasuredHeight();
		}
		// Other content is treated as not scrolling, so any child that is present counts as being
		// at the bottom.
		return content != null;
	}

	private int topOffset() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setTopOffset(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}
}
