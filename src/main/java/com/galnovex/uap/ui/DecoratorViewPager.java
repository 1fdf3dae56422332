/*
 * While a nested parent is set, every touch that passes through this pager asks that parent not to
 * intercept. The request is made on both dispatch and intercept, so the parent never takes over a
 * gesture that started on the pager.
 */
package com.galnovex.uap.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** A ViewPager that keeps its nested parent from taking its horizontal swipes. */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup parent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With no parent set, the pager behaves as a plain ViewPager.
	 */
	public void setNestedpParent(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
