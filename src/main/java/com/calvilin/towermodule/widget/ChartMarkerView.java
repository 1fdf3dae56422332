package com.calvilin.towermodule.widget;

import android.content.Context;

/**
 * The dust/noise charts' marker: same as MyMarkerView with its own layout.
 */
public class ChartMarkerView extends MyMarkerView {
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
