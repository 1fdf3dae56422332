/*
 * Draws an on/off switch on a CompoundButton: the checked state and a free thumb position share
 * one float, which setChecked snaps to 0 or 1 and setProcess can set anywhere between, and each
 * change redraws. onDraw picks the track colour from that value and slides the thumb along the
 * track.
 */
package com.galnovex.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** On/off switch drawn as a rounded track with a round thumb; process is the thumb position 0..1. */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float process;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setProcess(float process) {
        // Clamps to 0..1, so setProcess(1.4) stores 1 and setProcess(-0.2) stores 0.
        this.process = Math.max(0f, Math.min(1f, process));
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        process = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 x 28 dp; resolveSize keeps that unless the parent's spec demands an exact or
        // smaller size.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // The colour flips at the midpoint, so during a drag the track turns green once the thumb
        // passes halfway.
        paint.setColor(process > 0.5f ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - h / 10;
        // Thumb radius is 40% of the height; with h = 28 and w = 48 px, r = 11.2 and the centre
        // moves from x = 14 at process 0 to 14 + 20 = 34 at process 1.
        canvas.drawCircle(h / 2 + (w - h) * process, h / 2, r, paint);
    }
}
