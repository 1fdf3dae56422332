/*
 * Draws a translucent ring that fills the shorter side of the view and a knob one third of the
 * ring's radius. It turns the finger's offset from the centre into one of four directions or
 * centre and reports that through the Listener. onTouchEvent updates the knob position and the
 * current direction, which are shared with onDraw, then invalidates so onDraw repaints from them.
 */
package com.calvilin.towermodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick: a ring with a knob that follows the finger inside it. Touching starts, moving reports
 * the direction whenever it changes, releasing finishes and puts the knob back.
 */
public class RockerView extends View {

    public enum Mode {
        /** Four directions, their sectors centred on the axes (the 4-way split rotated by 45°). */
        DIRECTION_4_ROTATE_45
    }

    public enum Direction {
        DIRECTION_CENTER, DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT
    }

    public interface Listener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    /**
     * The last direction reported, so the listener only hears about changes; it is reset to centre
     * on touch down and on release.
     */
    private Direction current = Direction.DIRECTION_CENTER;
    /**
     * -1 means no finger is down, and onDraw then draws the knob at the centre.
     */
    private float knobX = -1, knobY = -1;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Mode mode, Listener listener) {
        this.listener = listener;
    }

    /**
     * Half the shorter side, so the ring fits a view that is not square; a 300x200 view gives 100.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        paint.setColor(0x66FFFFFF);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xCC2D8CF0);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, r / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float dx = event.getX() - cx, dy = event.getY() - cy;
        double distance = Math.hypot(dx, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = Direction.DIRECTION_CENTER;
                // onStart fires first; the fall-through then places the knob and reports the first
                // direction.
                if (listener != null) listener.onStart();
                // fall through: the knob follows the finger from the first touch
            case MotionEvent.ACTION_MOVE:
                // Clamps the knob to the ring: a finger 200 px from the centre with r = 100 gives
                // scale 0.5, which puts the knob on the edge.
                double scale = distance > r ? r / distance : 1;
                knobX = cx + (float) (dx * scale);
                knobY = cy + (float) (dy * scale);
                // A dead zone of a quarter radius counts as centre; with r = 100 any touch closer
                // than 25 px to the middle.
                Direction direction = distance < r / 4f ? Direction.DIRECTION_CENTER : directionOf(dx, dy);
                if (direction != current) {
                    current = direction;
                    if (listener != null) listener.direction(direction);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both go back to -1, so the next draw puts the knob in the centre again.
                knobX = knobY = -1;
                invalidate();
                if (listener != null) listener.onFinish();
                // Reset after onFinish, so the first real direction of the next gesture counts as
                // a change and is reported.
                current = Direction.DIRECTION_CENTER;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static Direction directionOf(float dx, float dy) {
        // atan2 gives -180..180 and screen y grows downward, so positive angles lie below the
        // centre; dx = 0, dy = -50 gives -90, which is UP.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle > -45 && angle <= 45) return Direction.DIRECTION_RIGHT;
        if (angle > 45 && angle <= 135) return Direction.DIRECTION_DOWN;
        if (angle > -135 && angle <= -45) return Direction.DIRECTION_UP;
        // What is left, angles above 135 or at or below -135 (180 included), is left.
        return Direction.DIRECTION_LEFT;
    }
}
