/*
 * Passes touch handling on to ViewPager and turns an IllegalArgumentException from either touch
 * method into a false return, so the gesture is dropped instead of crashing the app.
 */
package com.peltavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager over zoomable pages: the pointer-index IllegalArgumentException that multi-touch
 * zooming can raise inside ViewPager is swallowed.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not take this gesture from its child.
            return false;
        }
    }
}
