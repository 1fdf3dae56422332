// Stand-in for MPAndroidChart v3 (not served by Maven Central): draws the given lines with axes, x labels from the formatter, limit lines and the touch marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart, this stub draws no legend, description, grid lines or right axis, though
 * the library draws grid lines and the right axis by default.
 */
public class LineChart extends Chart {
    private LineData data;
    private Entry highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    private boolean computeBounds() {
        if (data == null) return false;
        boolean any = false;
        minX = Float.MAX_VALUE; maxX = -Float.MAX_VALUE; minY = Float.MAX_VALUE; maxY = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
                any = true;
            }
        }
        if (!any) return false;
        YAxis left = getAxisLeft();
        for (LimitLine l : left.getLimitLines()) maxY = Math.max(maxY, l.getLimit());
        if (left.isAxisMaxCustom()) maxY = left.getAxisMaximum();
        if (left.isAxisMinCustom()) minY = left.getAxisMinimum();
        if (maxY == minY) maxY = minY + 1;
        if (maxX == minX) maxX = minX + 1;
        return true;
    }

    private float left() { return getAxisLeft().isEnabled() ? 40f : 8f; }
    private float px(float x) { return left() + (x - minX) / (maxX - minX) * (getWidth() - left() - 8f); }
    private float py(float y) { return 8f + (maxY - y) / (maxY - minY) * (getHeight() - 36f); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeBounds() || getWidth() == 0 || getHeight() == 0) return;
        float bottom = getHeight() - 28f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getXAxis().getAxisLineColor());
        paint.setStrokeWidth(getXAxis().getAxisLineWidth());
        canvas.drawLine(left(), bottom, getWidth() - 8f, bottom, paint);
        if (getAxisLeft().isEnabled()) canvas.drawLine(left(), 8f, left(), bottom, paint);
        for (LimitLine l : getAxisLeft().getLimitLines()) {
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth());
            paint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(left(), py(l.getLimit()), getWidth() - 8f, py(l.getLimit()), paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(l.getTextSize() * getResources().getDisplayMetrics().density);
            canvas.drawText(l.getLabel() == null ? "" : l.getLabel(), getWidth() - 80f, py(l.getLimit()) - 4f, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet iset = data.getDataSetByIndex(s);
            if (iset.getEntryCount() == 0) continue;
            // Points are always joined by straight segments, and the data set's mode, such as
            // cubic Bézier, is ignored, unlike in the library.
            Path path = new Path();
            for (int i = 0; i < iset.getEntryCount(); i++) {
                Entry e = iset.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            LineDataSet set = iset instanceof LineDataSet ? (LineDataSet) iset : null;
            if (set != null && set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(iset.getEntryForIndex(iset.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(px(iset.getEntryForIndex(0).getX()), bottom);
                fill.close();
                Drawable d = set.getFillDrawable();
                if (d != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    d.setBounds((int) left(), 0, getWidth(), (int) bottom);
                    d.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                    paint.setAlpha(255);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set != null ? set.getColor() : 0xFF000000);
            // The width is doubled here, whereas the library converts the set's width from dp to
            // pixels.
            paint.setStrokeWidth(set != null ? set.getLineWidth() * 2 : 2f);
            canvas.drawPath(path, paint);
            if (set != null && set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (int i = 0; i < iset.getEntryCount(); i++) {
                    Entry e = iset.getEntryForIndex(i);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius(), paint);
                }
            }
        }
        if (getXAxis().isEnabled() && getXAxis().getValueFormatter() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getXAxis().getTextColor());
            paint.setTextSize(getXAxis().getTextSize() * getResources().getDisplayMetrics().density);
            // X labels go at every whole number from minX to maxX, while the library spaces its
            // labels by label count and granularity.
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                String label = getXAxis().getValueFormatter().getFormattedValue(x, getXAxis());
                canvas.drawText(label == null ? "" : label, px(x) - paint.measureText(label == null ? "" : label) / 2, getHeight() - 6f, paint);
            }
        }
        if (highlighted != null && marker != null) {
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, not only a tap, moves the highlight to the entry nearest in x, and the
        // chart is never dragged or zoomed, unlike in the library.
        if (!touchEnabled || !computeBounds()) return super.onTouchEvent(event);
        Entry best = null;
        int bestSet = 0;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float d = Math.abs(px(set.getEntryForIndex(i).getX()) - event.getX());
                if (d < bestDist) {
                    bestDist = d;
                    best = set.getEntryForIndex(i);
                    bestSet = s;
                }
            }
        }
        highlighted = best;
        if (best != null && marker != null) marker.refreshContent(best, new Highlight(best.getX(), best.getY(), bestSet));
        invalidate();
        return true;
    }
}
