package com.galnovex.widget.pulltorefresh.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A pull-to-refresh container; loadmoreFinish ends a load-more and scrolls the footer away. */
public class PullToRefreshLayout extends RelativeLayout {


	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadmoreFinish(int state) {
		scrollTo(0, 0);
	}
}
