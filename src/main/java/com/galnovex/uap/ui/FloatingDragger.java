/*
 * Wraps an activity layout in a FrameLayout together with a round 48dp voice button. The button
 * can be dragged inside the frame and opens FloatActivity when tapped. Its position lives in
 * static fields, so every FloatingDragger shares it: each drag end stores the position and
 * restorePosition applies it after layout. getView returns the frame that is meant to be shown.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.activity.FloatActivity;

/**
 * Wraps a screen's layout and lays a draggable voice button over it; a tap opens FloatActivity.
 * The button keeps one position for every screen.
 */
public class FloatingDragger {
    /**
     * -1 means nothing has been stored yet, and restorePosition then starts from the bottom right.
     * Dragged positions are clamped to 0 or more, so they never reset this.
     */
    private static float savedX = -1, savedY = -1;

    private final FrameLayout root;
    public final FloatingDraggedView floatingDraggedView;

    public FloatingDragger(final Activity activity, int layoutResId) {
        root = new FrameLayout(activity);
        // Inflated with attachToRoot, so the layout becomes the frame's first child and the
        // button, added after it, draws above it.
        LayoutInflater.from(activity).inflate(layoutResId, root, true);
        floatingDraggedView = new FloatingDraggedView(activity);
        // 48dp in pixels, e.g. 144 px at density 3.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        root.addView(floatingDraggedView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        floatingDraggedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FloatActivity.class));
            }
        });
    }

    public View getView() {
        return root;
    }

    public class FloatingDraggedView extends TextView {
        private float downX, downY, startX, startY;
        private boolean moved;

        FloatingDraggedView(Context context) {
            super(context);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            setBackgroundDrawable(bg);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setText("语音");
        }

        /** Puts the button where it was last left (bottom right at first). */
        public void restorePosition() {
            // Posted, so the sizes read below come from a later pass on the UI thread rather than
            // from this call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (savedX < 0) {
                        // The default is flush with the right edge and the top at three quarters
                        // of the height. For example, a 1080 by 1920 frame with a 144 px button
                        // gives x 936 and y 1440.
                        savedX = root.getWidth() - getWidth();
                        savedY = root.getHeight() * 3 / 4f;
                    }
                    // Clamped, so a position stored on a larger screen still keeps the button
                    // inside this frame.
                    setX(Math.max(0, Math.min(savedX, root.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(savedY, root.getHeight() - getHeight())));
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getX();
                    startY = getY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once the summed x and y travel passes 10 px, the gesture counts as a drag
                    // and the release is not a click.
                    if (Math.abs(dx) + Math.abs(dy) > 10) {
                        moved = true;
                    }
                    // Moves by the raw screen delta from the down point, clamped to the frame. For
                    // example, a start of 900 plus dx 100 is held at 936.
                    setX(Math.max(0, Math.min(startX + dx, root.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, root.getHeight() - getHeight())));
                    break;
                case MotionEvent.ACTION_UP:
                    savedX = getX();
                    savedY = getY();
                    if (!moved) {
                        performClick();
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the down starts the drag and a click comes only from
            // performClick.
            return true;
        }
    }
}
