/*
 * Pans a zoomed view by changing its translation and keeps the pan inside the area the zoom adds.
 * applyScale, called by ScaleListener on each scale step and on commit, records the zoom,
 * recomputes the maximum offset per axis and, when zooming out, pulls the view back so no edge gap
 * opens. onScroll adds scroll distances into translateX/Y.
 */
package com.calvilin.towermodule.widget.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View view;
    private float scale = 1.0f;
    private float scaledWidth;
    private float scaledHeight;

    /**
     * Stored with the opposite sign of the view's translation, matching the sign of scroll
     * distances.
     */
    private float translateX = 0, translateY = 0;
    /**
     * Half the overflow on each axis; zero at scale 1, so no panning is possible until zoomed in.
     */
    private float maxOffsetX = 0, maxOffsetY = 0;

    private float centerX, centerY;

    private int lastDirection = -1; // 1 放大, 2 缩小

    public PanGestureListener(View view) {
        this.view = view;
        scaledWidth = view.getWidth();
        scaledHeight = view.getHeight();
        centerX = view.getX() / 2;
        centerY = view.getY() / 2;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // An axis moves only if the new offset stays strictly inside the limit; a step that would
        // pass it is dropped whole, not clamped. Example: maxOffsetX 100, translateX 90, distanceX
        // 20 gives 110, so X stays at 90.
        if (Math.abs(translateX + distanceX) < maxOffsetX) {
            translateX += distanceX;
            view.setTranslationX(-translateX);
        }

        if (Math.abs(translateY + distanceY) < maxOffsetY) {
            translateY += distanceY;
            view.setTranslationY(-translateY);
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    public void applyScale(float scaleFactor) {
        if (this.scale > scaleFactor) {
            lastDirection = 2; // 缩小
        } else if (this.scale < scaleFactor) {
            lastDirection = 1; // 放大
        } else {
            lastDirection = -1;
        }
        this.scale = scaleFactor;
        scaledWidth = view.getWidth() * scaleFactor;
        scaledHeight = view.getHeight() * scaleFactor;

        // Centre of the view after translation, measured from its untranslated left and top edges.
        centerX = view.getWidth() / 2 - (translateX);
        centerY = view.getHeight() / 2 - translateY;

        if (scaleFactor == 1.0f) {
            translateX = 0f;
            translateY = 0f;
            maxOffsetX = 0f;
            maxOffsetY = 0f;
        } else {
            // Example: width 400 at scale 1.5 gives scaledWidth 600 and maxOffsetX 100.
            maxOffsetX = (scaledWidth - view.getWidth()) / 2.0f;
            maxOffsetY = (scaledHeight - view.getHeight()) / 2.0f;
        }

        // Only while zooming out and still above 1: if the scaled content stops covering a side,
        // the translation shifts by the gap. Example: width 400, scale 1.2, translateX -60 gives
        // centerX 260, left gap 260 - 240 = 20, so translateX becomes -40.
        if (2 == lastDirection && scaleFactor > 1.0f) {
            if ((centerX - (scaledWidth / 2.0f)) > 0) {
                translateX += centerX - (scaledWidth / 2.0f);
                view.setTranslationX(-translateX);
            }
            if (view.getWidth() - (centerX + (scaledWidth / 2.0f)) > 0) {
                translateX -= (view.getWidth() - (centerX + (scaledWidth / 2.0f)));
                view.setTranslationX(-translateX);
            }

            if ((centerY - (scaledHeight / 2.0f)) > 0) {
                translateY += centerY - (scaledHeight / 2.0f);
                view.setTranslationY(-translateY);
            }
            if (view.getHeight() - (centerY + (scaledHeight / 2.0f)) > 0) {
                translateY -= (view.getHeight() - (centerY + (scaledHeight / 2.0f)));
                view.setTranslationY(-translateY);
            }
        }
    }
}
