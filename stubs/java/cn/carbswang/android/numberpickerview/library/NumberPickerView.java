// Stand-in for Carbs0126's NumberPickerView (cn.carbswang.android.numberpickerview.library, not served by any registry):
// a view that shows the picked value among the displayed values; a tap moves to the next value.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps an index into the displayed values and draws only the entry at that index, centred, with
 * no wheel of neighbouring values and no scrolling or fling, unlike the library's scroll picker;
 * here a tap advances the index and wraps from the last value back to the first.
 */
public class NumberPickerView extends View {
    private String[] values = new String[0];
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
                    value = (value + 1) % values.length;
                    invalidate();
                }
            }
        });
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void refreshByNewDisplayedValues(String[] display) {
        values = display == null ? new String[0] : display;
        value = 0;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (value >= 0 && value < values.length) {
            canvas.drawText(values[value], getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
