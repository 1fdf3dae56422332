/*
 * Applies pinch zoom to a view relative to the zoom left by the last gesture. Each onScale
 * multiplies the detector's factor by lastScale, scales the view and passes the result to the pan
 * listener; commitScale, called on finger up, stores it as the new base.
 */
package com.calvilin.towermodule.widget.gesture;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    private float lastScale = 1.0f; // 初始值为原始大小
    private float scaleFactor;

    private boolean scaling = false;

    private View view;
    private PanGestureListener panListener;

    public ScaleListener(View view, PanGestureListener pgl) {
        this.view = view;
        this.panListener = pgl;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.scaleFactor = detector.getScaleFactor(); // 缩放因子

        // Example: lastScale 2 and a detector factor of 0.8 give 1.6.
        scaleFactor = lastScale * scaleFactor;

        ViewHelper.setScaleX(view, scaleFactor);
        ViewHelper.setScaleY(view, scaleFactor);
        this.panListener.applyScale(scaleFactor);

        return false; // 事件已处理, 返回true, 下次继续传递进来的事件为缩放的变化因子，若返回false,下次传递进来的是绝对的值
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true; // 返回true, 才能往下执行, 事件才能被处理
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public void commitScale() {
        this.lastScale = scaleFactor;
        // A zoom below the original size is undone on release: scale returns to 1 and translation
        // to 0.
        if (lastScale < 1.0f) {
            lastScale = 1.0f;
            ViewHelper.setScaleX(view, 1.0f);
            ViewHelper.setScaleY(view, 1.0f);
            ViewHelper.setTranslationX(view, 0f);
            ViewHelper.setTranslationY(view, 0f);
        }
        this.panListener.applyScale(lastScale);
    }

}
