/*
 * Builds a rounded count badge entirely in code: init applies white, centred 10sp text, a red
 * rounded GradientDrawable background and a 16dp minimum size, then starts it hidden through
 * setBadgeCount(0). Later callers change the number with setBadgeCount and may shrink the badge
 * once with setSmall, which edits the same background drawable.
 */
package com.galnovex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A red round count badge; hidden at 0, "99+" above 99. setSmall makes it a small dot-sized badge. */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		init();
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// Half of the 16dp minimum height, so one digit gives a circle and wider text gives a
		// pill.
		bg.setCornerRadius(dip(8));
		setBackgroundDrawable(bg);
		setBadgeCount(0);
	}

	public void setBadgeCount(int count) {
		if (count <= 0) {
			setVisibility(GONE);
		} else {
			setText(count > 99 ? "99+" : String.valueOf(count));
			setVisibility(VISIBLE);
		}
	}

	public void setSmall() {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		setMinWidth(dip(12));
		setMinHeight(dip(12));
		((GradientDrawable) getBackground()).setCornerRadius(dip(6));
	}

	private int dip(float dp) {
		// Converts dp to pixels, rounding to the nearest: at density 2.75, dip(4) = 4 * 2.75 + 0.5
		// = 11.5, cast to 11.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
