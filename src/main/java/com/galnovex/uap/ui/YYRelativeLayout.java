package com.galnovex.uap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Base of the home page's compound views (carousel, app grid, news list). */
public class YYRelativeLayout extends RelativeLayout {

	public YYRelativeLayout(Context context) {
		super(context);
	}

	public YYRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
