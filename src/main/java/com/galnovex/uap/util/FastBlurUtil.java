/*
 * Blurs a mutable ARGB copy of the source and leaves the source as it was. Each channel is
 * averaged over a window of neighbours, first along rows into a scratch array and then along
 * columns back into the pixel array.
 */
package com.galnovex.uap.util;

import android.graphics.Bitmap;

/** Box blur of a bitmap. */
public class FastBlurUtil {
    public static Bitmap toBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the unblurred copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blur(pix, out, w, h, radius, true);
        blur(out, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges, so edge pixels average fewer samples. With
                // radius 2, the first pixel of a line averages 3 values and an inner pixel
                // averages 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? l * w + k : k * w + l];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer averages truncate, e.g. channel values 10, 11 and 11 give 10.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
