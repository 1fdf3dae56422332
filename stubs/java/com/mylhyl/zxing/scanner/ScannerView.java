// Stand-in for mylhyl's com.mylhyl.zxing.scanner.ScannerView (not served by any registry): a camera preview with
// the laser frame and hint text drawn over it; onResume opens the camera and onPause releases it.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Unlike the library's view, this stub only previews the camera and draws the frame; it never
 * decodes a barcode or reports a scan result.
 */
public class ScannerView extends SurfaceView implements SurfaceHolder.Callback {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.WHITE, boundColor = Color.GREEN, laserColor = Color.GREEN;
    private String text = "";
    private boolean textBelow = true;
    private int frameW = 200, frameH = 200;
    private Camera camera;
    private boolean resumed;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        getHolder().addCallback(this);
    }

    public void setDrawTextColor(int color) { textColor = color; invalidate(); }

    public void setDrawText(String text, boolean isBottom) { this.text = text; textBelow = isBottom; invalidate(); }

    public void setLaserFrameSize(int width, int height) { frameW = width; frameH = height; invalidate(); }

    public void setLaserFrameBoundColor(int color) { boundColor = color; invalidate(); }

    public void setLaserColor(int color) { laserColor = color; invalidate(); }

    public void onResume() {
        resumed = true;
        openCamera();
    }

    public void onPause() {
        resumed = false;
        release();
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        android.view.Surface surface = getHolder().getSurface();
        if (camera != null || !resumed || surface == null || !surface.isValid()) return;
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) { openCamera(); }
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
    @Override public void surfaceDestroyed(SurfaceHolder holder) { release(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float w = frameW * d, h = frameH * d, l = (getWidth() - w) / 2, t = (getHeight() - h) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * d);
        paint.setColor(boundColor);
        canvas.drawRect(l, t, l + w, t + h, paint);
        paint.setColor(laserColor);
        canvas.drawLine(l, t + h / 2, l + w, t + h / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(14 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = textBelow ? t + h + 24 * d : t - 12 * d;
        for (String line : text.split("\n")) {
            canvas.drawText(line.trim(), getWidth() / 2f, y, paint);
            y += 18 * d;
        }
    }
}
