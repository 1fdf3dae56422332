// Stand-in for zzweatherview (me.zhouzhuo.zzweatherview, not served by Maven Central): a horizontal strip of day
// columns with the day and night temperature lines drawn across them.
package me.zhouzhuo.zzweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ZzWeatherView extends HorizontalScrollView {
    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModel weatherModel);
    }

    private final LinearLayout row;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<WeatherModel> list = new ArrayList<>();
    private int dayColor = 0xFFF5A623, nightColor = 0xFF4A90E2;
    private OnWeatherItemClickListener listener;

    public ZzWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setList(List<WeatherModel> list) {
        this.list = list;
        row.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final WeatherItemView item = new WeatherItemView(getContext());
            item.bind(list.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(item, position, ZzWeatherView.this.list.get(position));
                }
            });
            row.addView(item);
        }
        invalidate();
    }

    /**
     * In this stub the type is ignored and straight segments are always drawn between column
     * centres, unlike the library, which uses the type to choose how the day and night temperature
     * lines are drawn.
     */
    public void setLineType(int type) {
    }

    public void setLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (list.size() < 2 || row.getChildCount() != list.size()) return;
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (WeatherModel m : list) {
            max = Math.max(max, Math.max(m.getDayTemp(), m.getNightTemp()));
            min = Math.min(min, Math.min(m.getDayTemp(), m.getNightTemp()));
        }
        float span = Math.max(1, max - min);
        float top = getHeight() * 0.4f, band = getHeight() * 0.2f;
        for (int i = 1; i < list.size(); i++) {
            View a = row.getChildAt(i - 1), b = row.getChildAt(i);
            float xa = a.getLeft() + a.getWidth() / 2f, xb = b.getLeft() + b.getWidth() / 2f;
            paint.setColor(dayColor);
            canvas.drawLine(xa, top + (max - list.get(i - 1).getDayTemp()) / span * band, xb, top + (max - list.get(i).getDayTemp()) / span * band, paint);
            paint.setColor(nightColor);
            canvas.drawLine(xa, top + (max - list.get(i - 1).getNightTemp()) / span * band, xb, top + (max - list.get(i).getNightTemp()) / span * band, paint);
        }
    }
}
