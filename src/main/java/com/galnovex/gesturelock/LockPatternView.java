/*
 * A three-by-three dot pad that records the dots a finger passes over in touch order. Touch down
 * clears the last pattern and tells the listener a drawing started. Each down or move adds the dot
 * under the finger unless it is already joined. Lifting the finger hands a copy of the joined
 * cells to the listener. onDraw renders the dots, the joins and a trailing line to the finger in
 * the current mode's colour. A delayed clear runnable resets the pad to DEFAULT after an error or
 * a completed step.
 */
package com.galnovex.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 3×3 pattern pad: the user joins dots; the listener gets the joined cells. */
public class LockPatternView extends View {

    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row-major index. For example, row 1, column 2 gives 1*3+2 = 5.
         */
        public int getIndex() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * The nine cells are created once, so pattern.contains can compare them by identity.
     */
    private final Cell[][] cells = new Cell[3][3];
    /**
     * Joined cells in the order they were touched; each cell appears at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode mode = DisplayMode.DEFAULT;
    /**
     * Last finger position; -1 means the finger is up and no trailing line is drawn.
     */
    private float touchX = -1, touchY = -1;

    /**
     * Empties the pattern and returns to DEFAULT, to be run after a delay through
     * postClearPatternRunnable.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            pattern.clear();
            mode = DisplayMode.DEFAULT;
            invalidate();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in this mode; DEFAULT also clears it. */
    public void setPattern(DisplayMode mode) {
        this.mode = mode;
        // ERROR keeps the joined dots so they show in red; DEFAULT also empties the pattern.
        if (mode == DisplayMode.DEFAULT) {
            pattern.clear();
        }
        invalidate();
    }

    public void postClearPatternRunnable(long delay) {
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private float cellSize() {
        // The grid is square, using the smaller side. A 900×1200 view gives cells of 300 px.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(Cell cell) {
        // The grid is centred in the view. In a 900×1200 view, cell (1,2) is centred at x = 0 +
        // 300*2.5 = 750 and y = 150 + 300*1.5 = 600.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell.column + 0.5f);
    }

    private float centerY(Cell cell) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell.row + 0.5f);
    }

    private Cell hit(float x, float y) {
        // A touch counts when it falls within a third of a cell from a dot's centre, e.g. 100 px
        // for 300 px cells.
        float radius = cellSize() / 3;
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                // Dots already joined are skipped, so passing over them again adds nothing.
                if (Math.hypot(x - centerX(cell), y - centerY(cell)) < radius && !pattern.contains(cell)) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending clear and starts an empty DEFAULT pattern before
                // the first dot is tested.
                removePostClearPatternRunnable();
                pattern.clear();
                mode = DisplayMode.DEFAULT;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The down event falls through to here, so the dot under the first touch is joined
                // at once.
                Cell cell = hit(event.getX(), event.getY());
                if (cell != null) {
                    pattern.add(cell);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Hides the trailing line once the finger lifts.
                touchX = touchY = -1;
                invalidate();
                if (listener != null && !pattern.isEmpty()) {
                    // The listener gets a copy, so a later clear of the view's pattern does not
                    // empty it. Nothing is reported when no dot was joined.
                    listener.onPatternComplete(new ArrayList<>(pattern));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Joined dots and lines are red in ERROR mode and blue otherwise; unjoined dots are grey.
        int color = mode == DisplayMode.ERROR ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        // Dots are an eighth of a cell in radius, e.g. 37.5 px for 300 px cells, and lines are
        // half that wide.
        float radius = cellSize() / 8;
        paint.setStrokeWidth(radius / 2);
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                // Joined dots are filled and unjoined ones are outlined.
                paint.setStyle(pattern.contains(cell) ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(pattern.contains(cell) ? color : Color.GRAY);
                canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
            }
        }
        paint.setColor(color);
        // Joins each pair of consecutive cells in touch order.
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
        }
        // Draws the line from the last joined dot to the finger while it is still down.
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
