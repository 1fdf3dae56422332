// Stand-in for the scanlibrary's com.scanlibrary.ScanActivity (native OpenCV, not served by any registry):
// getScannedBitmap does the perspective crop in Java with Matrix.setPolyToPoly.
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ScanActivity {

    /** Maps the quadrilateral (x1,y1 top left; x2,y2 top right; x3,y3 bottom left; x4,y4 bottom right) onto an upright rectangle. */
    public static Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        int w = Math.max(1, Math.round(Math.max(dist(x1, y1, x2, y2), dist(x3, y3, x4, y4))));
        int h = Math.max(1, Math.round(Math.max(dist(x1, y1, x3, y3), dist(x2, y2, x4, y4))));
        Matrix m = new Matrix();
        m.setPolyToPoly(new float[]{x1, y1, x2, y2, x4, y4, x3, y3}, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float dist(float ax, float ay, float bx, float by) {
        return (float) Math.hypot(bx - ax, by - ay);
    }
}
