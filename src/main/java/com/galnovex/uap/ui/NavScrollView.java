package com.galnovex.uap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A scroll view that fades its fading view (the portal's title bar) as the page scrolls. */
public class NavScrollView extends ScrollView {

	private View fadingView;

	public NavScrollView(Context context) {
		super(context);
	}

	public NavScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFadingView(View fadingView) {
		this.fadingView = fadingView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (fadingView == null) {
			return;
		}
		// Fades out over the first 100 px; further down it shows while scrolling up and hides
		// while scrolling down. A hidden view takes no clicks.
		float alpha = t < 100 ? 1 - t / 100f : (oldt > t ? 1 : 0);
		fadingView.setAlpha(alpha);
		fadingView.setClickable(alpha != 0);
	}
}
