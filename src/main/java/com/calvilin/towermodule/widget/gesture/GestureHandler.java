/*
 * Routes a view's touch events to a pan detector and a scale detector that share one
 * PanGestureListener, so the pan limits follow the current zoom. Every event reaches both; only
 * the scale detector's result is returned.
 */
package com.calvilin.towermodule.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//缩放手势
public class GestureHandler {

    private GestureDetector gestureDetector;
    private ScaleTouchDetector scaleDetector;

    public GestureHandler(Context context, View view){
        PanGestureListener pgl = new PanGestureListener(view);
        gestureDetector = new GestureDetector(context, pgl);
        scaleDetector = new ScaleTouchDetector(context, new ScaleListener(view,pgl));
    }

    public boolean onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return scaleDetector.onTouchEvent(event);
    }
}
