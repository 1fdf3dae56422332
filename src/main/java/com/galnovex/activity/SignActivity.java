/*
 * Puts a drawing view into the layout's sign_pad frame and wires three buttons to it. Clear wipes
 * the strokes, cancel returns RESULT_CANCELED, and save renders the strokes to a bitmap, then
 * encodes it or writes it to a file before returning. SignView keeps every stroke in one Path plus
 * an empty flag that save checks first, so an untouched pad never produces a result.
 */
package com.galnovex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handwritten signature pad (plugin action handwrittenSignature, request 15). Extra "type" picks the
 * form of the answer: "base64" (default) gives the PNG as Base64 text, any other type the path of a
 * saved PNG file. The result carries extras "type" and "result".
 */
public class SignActivity extends BaseActivity {

    private SignView signView;
    /**
     * Defaults to "base64" when the intent lacks the extra, so save can compare it without a null
     * check.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_sign);
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "base64";
        }
        // Built in code instead of inflated, and stretched to fill the frame, so its size equals
        // the pad's size.
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.sign_pad)).addView(signView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        findViewById(R.id.sign_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.sign_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // An untouched or cleared pad shows a notice and leaves the activity open, without setting
        // a result.
        if (signView.isEmpty()) {
            Util.notice(this, getString(R.string.web_sign_empty));
            return;
        }
        // The bitmap takes the view's current size, so the image matches what is on screen.
        Bitmap bitmap = signView.toBitmap();
        String result;
        try {
            // Exact, case-sensitive match, so "BASE64" takes the file branch.
            if (type.equals("base64")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, and Bitmap.compress ignores the quality value for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // NO_WRAP keeps the Base64 text on one line, without the line breaks of the
                // default mode.
                result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } else {
                // Falls back to internal app storage when getExternalFilesDir returns null, that
                // is when external storage is not available.
                File dir = getExternalFilesDir("sign") != null ? getExternalFilesDir("sign") : getFilesDir();
                // The millisecond timestamp gives each save its own file name.
                File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                result = file.getAbsolutePath();
            }
        } catch (IOException e) {
            // An IO failure in either branch shows a notice and keeps the activity open, without
            // setting a result.
            Util.notice(this, getString(R.string.web_sign_fail));
            return;
        }
        // type echoes the requested form, so the caller knows whether result is Base64 text or a
        // file path.
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Draws the strokes of a finger or stylus in black on white. */
    static class SignView extends View {
        /**
         * One Path holds every stroke since the last clear; each touch down starts a new subpath
         * with moveTo.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * True until the first touch down and again after clear; save relies on this flag and does
         * not inspect the path.
         */
        private boolean empty = true;

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Converts 6 dp to pixels so strokes look equally thick at any density; density 3
            // gives 18 px.
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    // A 0.1 px segment, so a tap without movement still leaves a round-capped dot
                    // and not an empty subpath.
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                // Release and other actions add no path, but they still invalidate and are
                // consumed.
                default:
                    break;
            }
            invalidate();
            // Returning true for the down event is what makes the view receive the move events
            // that follow.
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            // Math.max keeps both sides at least 1, because createBitmap throws on a zero width or
            // height, as before layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first because the view's background is not part of this bitmap;
            // without it, unstroked pixels would be transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
