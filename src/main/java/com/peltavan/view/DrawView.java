/*
 * Draws a guide overlay whose look depends on currentModel. For the A4, B5, card and plane-ticket
 * models it strokes translucent green corner brackets around a guide rectangle and can fill in
 * whole edges; for the VAT model it fills a dark quadrilateral from four points; for the ORI model
 * it draws nothing. Each setter stores its values and calls invalidate, so onDraw repaints from
 * this shared state.
 */
package com.peltavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peltavan.utils.MyRectUtils;
import com.peltavan.utils.ScreenUtils;

public class DrawView extends View {
    /**
     * Model codes compared in onDraw; A4 is the starting model.
     */
    public static int MODEL_A4 = 0;
    public static int MODEL_B5 = 1;
    public static int MODEL_CARD = 2;
    public static int MODEL_ORI = 3;
    public static int MODEL_VAT = 4;
    public static int MODEL_PLANETICKET = 5;

    private float mStart;
    private float mSweep;
    private RectF mBigOval;

    private Paint mFramePaint;
    private Paint[] mPaints;
    private RectF[] mOvals;
    private boolean[] mUseCenters;

    private static final float START_INC = 0;
    private static final float SWEEP_INC = 2;

    private int mBigIndex;
    private float x1, y1, x2, y2, x3, y3, x4, y4;
    /**
     * Edge flags set by upDateEdge; onDraw draws a full edge only where a flag equals 1.
     */
    private int getLeft = 0;
    private int getTop;
    private int getRight;
    private int getBottomn;
    /**
     * Size of the guide rectangle, recomputed whenever it is replaced; the bracket arms are width
     * / 5 long.
     */
    private float width;
    private float height;
    private Paint rectPaint;
    private boolean isDrawBase = false;

    public int currentModel = MODEL_A4;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3264 / 2448 is a 4:3 ratio, so a screen width of 1080 gives 1440; MyRectUtils derives
        // the guide rectangle from that width and height with the A4 model.
        float mHeight = ScreenUtils.getScreenWidth(context) * 3264 / 2448;
        mBigOval = MyRectUtils.getguideRect(context, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) * 3264 / 2448, MyRectUtils.MODELA4);
        width = mBigOval.right - mBigOval.left;
        height = mBigOval.bottom - mBigOval.top;

        mFramePaint = new Paint();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(20);
        // Alpha 0x66 over pure green gives a translucent green stroke 20 pixels wide.
        mFramePaint.setColor(0x6600FF00);
    }

    public DrawView(Context context) {
        super(context);

        // This constructor uses a fixed rectangle, and since width and height are set only by
        // setShape here, they start at 0.
        mBigOval = new RectF(120, 166, 960, 1354);
        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFramePaint.setStrokeWidth(200);
    }

    /**
     * Reused for the VAT outline and reset on each draw so earlier outlines do not add up.
     */
    Path path = new Path();

    public void setShape(RectF rect) {
        // The caller's RectF object itself is kept, so later changes to it appear on the next
        // redraw.
        mBigOval = rect;
        width = mBigOval.right - mBigOval.left;
        height = mBigOval.bottom - mBigOval.top;
        invalidate();
    }

    public void setModel(int model) {
        currentModel = model;
        invalidate();
    }

    public void upDateEdge(int getLeft, int getTop, int getRight, int getBottomn) {
        this.getLeft = getLeft;
        this.getRight = getRight;
        this.getTop = getTop;
        this.getBottomn = getBottomn;
        invalidate();
    }

    public void unDateRect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Each incoming point is stored with its two coordinates swapped, and the points are
        // reordered so the outline runs through the first, third, fourth and second argument
        // points; for example x1 = 10, y1 = 20 becomes the vertex (20, 10).
        this.x1 = y1;
        this.y1 = x1;
        this.x2 = y3;
        this.y2 = x3;
        this.x3 = y4;
        this.y3 = x4;
        this.x4 = y2;
        this.y4 = x2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentModel == MODEL_A4 || currentModel == MODEL_B5 || currentModel == MODEL_CARD || currentModel == MODEL_PLANETICKET) {
            // The colour is set again on every draw because the VAT branch leaves a dark colour on
            // the shared paint.
            mFramePaint.setColor(0x6600FF00);
            drawBaseShape(canvas);
            if (getLeft == 1) {
                // A full edge spans the gap between the two bracket arms; with a width of 800 the
                // arms are 160 long, so the left edge runs from top + 160 to bottom - 160.
                // Vertical edges also use width, not height.
                canvas.drawLine(mBigOval.left, mBigOval.top + width / 5,
                        mBigOval.left, mBigOval.bottom - width / 5, mFramePaint);
            }
            if (getTop == 1) {
                canvas.drawLine(mBigOval.left + width / 5, mBigOval.top,
                        mBigOval.right - width / 5, mBigOval.top, mFramePaint);
            }
            if (getRight == 1) {
                canvas.drawLine(mBigOval.right, mBigOval.top + width / 5,
                        mBigOval.right, mBigOval.bottom - width / 5, mFramePaint);
            }
            if (getBottomn == 1) {
                canvas.drawLine(mBigOval.left + width / 5, mBigOval.bottom,
                        mBigOval.right - width / 5, mBigOval.bottom, mFramePaint);
            }
        } else if (currentModel == MODEL_ORI) {
        } else if (currentModel == MODEL_VAT) {
            // The FILL style stays on mFramePaint after this branch.
            mFramePaint.setStyle(Paint.Style.FILL);
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.close();
            // Alpha 0x88 over black gives a half-transparent dark fill.
            mFramePaint.setColor(Color.parseColor("#88000000"));
            canvas.drawPath(path, mFramePaint);
        }
    }

    private void drawBaseShape(Canvas canvas) {
        // Eight segments, two per corner: each horizontal arm starts 10 pixels beyond the corner
        // and each vertical arm starts 10 pixels inside it, and both reach width / 5 from the
        // corner.
        canvas.drawLine(mBigOval.left - 10, mBigOval.top, mBigOval.left + width / 5,
                mBigOval.top, mFramePaint);
        canvas.drawLine(mBigOval.left, mBigOval.top + 10,
                mBigOval.left, mBigOval.top + width / 5, mFramePaint);
        canvas.drawLine(mBigOval.left, mBigOval.bottom - 10,
                mBigOval.left, mBigOval.bottom - width / 5, mFramePaint);

        canvas.drawLine(mBigOval.left - 10, mBigOval.bottom, mBigOval.left + width / 5,
                mBigOval.bottom, mFramePaint);

        canvas.drawLine(mBigOval.right, mBigOval.top + 10,
                mBigOval.right, mBigOval.top + width / 5, mFramePaint);
        canvas.drawLine(mBigOval.right + 10, mBigOval.top,
                mBigOval.right - width / 5, mBigOval.top, mFramePaint);
        canvas.drawLine(mBigOval.right, mBigOval.bottom - 10,
                mBigOval.right, mBigOval.bottom - width / 5, mFramePaint);
        canvas.drawLine(mBigOval.right + 10, mBigOval.bottom,
                mBigOval.right - width / 5, mBigOval.bottom, mFramePaint);
    }


}
