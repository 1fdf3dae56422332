/*
 * Bitmap helpers for image views. One decodes a resource downsampled to about the screen width,
 * one releases a view's bitmap, one converts a drawable to a bitmap, and one saves a bitmap into
 * the shared image collection.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.OutputStream;

public class ImageUtil {

    /** Shows a drawable resource scaled down to the screen size. */
    public static void setBitmap(Activity activity, ImageView imageView, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resId, options);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample while the halved width still reaches the screen width, so the decoded
        // width stays at or above it. A 4000 px image on a 1080 px screen gets sample 2 (2000 px),
        // because 4 would give 1000, which is too narrow.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), resId, options));
    }

    /** Detaches and frees the bitmap an ImageView shows. */
    public static void recycle(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable first, so it never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The bitmap must not still be in use by another view or a cache, since recycling
                // frees it for every holder.
                bitmap.recycle();
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap, not a copy, so recycling the result
            // affects the drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colors that report -1, still get a 1 by 1
        // bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Adds the bitmap to the gallery as a JPEG. */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The file is named by the current time in milliseconds, so saves made in different
        // milliseconds get different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            // Quality 100 keeps the most detail at the largest size. Any failure lands in the
            // catch and shows the failure toast instead of the saved one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
