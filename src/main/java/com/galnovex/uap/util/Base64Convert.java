/*
 * Turns base64 text into a bitmap.
 */
package com.galnovex.uap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Convert {
    /** Decodes a base64 image, with or without a "data:...;base64," prefix. */
    public Bitmap stringtoBitmap(String string) {
        if (string == null) {
            return null;
        }
        int comma = string.indexOf(',');
        // Only a "data:" string loses its header, up to the first comma; plain base64 is decoded
        // whole.
        if (string.startsWith("data:") && comma > 0) {
            string = string.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
