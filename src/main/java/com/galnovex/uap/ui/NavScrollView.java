package com.galnovex.uap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A scroll view that fades in its fading view (the portal's title bar) as the page scrolls up. */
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
		if (fadingView != null && fadingView.getBackground() != null) {
			int height = Math.max(fadingView.getHeight(), 1);
			int alpha = Math.min(255, Math.max(0, t * 255 / height));
			fadingView.getBackground().mutate().setAlpha(alpha);
		}
	}
}
