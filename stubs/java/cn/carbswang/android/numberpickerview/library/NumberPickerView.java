// Stand-in for Carbs0126's NumberPickerView (cn.carbswang.android.numberpickerview.library, not served by any registry):
// a view that shows the picked value among the displayed values; a tap moves to the next value.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberPickerView extends View {
    private String[] values = new String[0];
    private int minValue;
    private int value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (values.length > 0) {
                    value = value + 1 > minValue + values.length - 1 ? minValue : value + 1;
                    invalidate();
                }
            }
        });
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (value < minValue) value = minValue;
        invalidate();
    }

    public void refreshByNewDisplayedValues(String[] display) {
        values = display == null ? new String[0] : display;
        value = minValue;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i = value - minValue;
        if (i >= 0 && i < values.length) {
            canvas.drawText(values[i], getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
