/*
 * Adds a step to the scale detector: on ACTION_UP it has ScaleListener commit the current zoom
 * before the detector handles the event as usual.
 */
package com.calvilin.towermodule.widget.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScaleTouchDetector extends ScaleGestureDetector {

    private ScaleListener listener;

    public ScaleTouchDetector(Context context, ScaleListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                listener.commitScale();
                break;
        }
        return super.onTouchEvent(event);
    }

}
