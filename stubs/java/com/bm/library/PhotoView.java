// Stand-in for bm PhotoView (com.bm.library.PhotoView): hands on to the served chrisbanes PhotoView
// (uk.co.senab.photoview). Like bm's view, zooming is off until enable() is called.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setZoomable(false);
    }

    /** Turns pinch and double-tap zoom on. */
    public void enable() {
        setZoomable(true);
    }
}
