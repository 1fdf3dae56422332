package com.peltavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: rotate, scale and encode as JPEG.
 */
public class Bimp {

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotates about the origin, then createBitmap fits the result into a new bitmap, so a
        // 90-degree turn swaps width and height; filter true smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {
        // Same as rotaingImageView with the arguments in the other order.
        return rotaingImageView(orientationDegree, bm);
    }

    public static Bitmap makeBmpRightRotate(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Pictures are taken in landscape; a portrait one is turned to lie the same way.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            // -90 turns the picture a quarter turn counter-clockwise; a 3000 x 4000 portrait
            // becomes 4000 x 3000.
            return rotaingImageView(-90, bitmap);
        }
        // A landscape or square input comes back as the same object, not a copy.
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scale 0.5 turns 4000 x 3000 into 2000 x 1500.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Keeps doubling while both halves still reach the request: 4000 x 3000 with 1000 x 750
        // wanted gives 2000 x 1500 at 1, 1000 x 750 at 2, then 500 x 375 at 4 fails, so 4 is
        // returned and decoding yields 1000 x 750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // Quality 100 is the highest JPEG quality.
        return bmpToByteArray(bm, 100);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, int rate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent pixels do not survive this round trip.
        bmp.compress(Bitmap.CompressFormat.JPEG, rate, out);
        return out.toByteArray();
    }
}
