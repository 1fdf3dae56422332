/*
 * Robolectric shadow for android.hardware.Camera that overrides open and takePicture. open takes
 * the base shadow's camera, declares the supported flash and focus modes and one metering area,
 * and writes the parameters back. takePicture calls the shutter callback and then the JPEG
 * callback with the shared picture. scene builds that picture, and OnlineCheckTest also calls it
 * to supply image bytes.
 */
package com.peltavan.peltavan_caiji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera shadow with what a phone's back camera reports (torch, focus modes,
 * metering) and a shutter that delivers a JPEG of the scene, here a white sheet on a dark desk.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /**
     * One array serves every shot, so tests can check by identity that the screen kept exactly
     * this array.
     */
    static byte[] picture = scene();

    @Implementation
    protected static Camera open() {
        Camera camera = ShadowCamera.open();
        Camera.Parameters p = camera.getParameters();
        ShadowParameters sp = Shadow.extract(p);
        sp.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        sp.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        sp.setMaxNumMeteringAreas(1);
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // The changed parameters are written back with setParameters, so later getParameters calls
        // see the flash mode set to off.
        camera.setParameters(p);
        return camera;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        // The raw callback is never called, and the JPEG callback receives null for its Camera
        // argument.
        if (jpeg != null) jpeg.onPictureTaken(picture, null);
    }

    static byte[] scene() {
        // The image is 816 by 612 pixels, dark gray, with a white rectangle from (80, 60) to (736,
        // 552), which leaves an 80 px margin at the sides and 60 px at the top and bottom. It is
        // encoded as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(816, 612, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.DKGRAY);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(80, 60, 736, 552, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
