/*
 * Chart marker whose label is rewritten from the touched entry's y value each time the chart
 * highlights a point, before the base MarkerView measures itself.
 */
package com.calvilin.towermodule.widget;

import android.content.Context;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Chart marker that shows the touched entry's value in the layout's tvContent.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Any layout passed in must contain a TextView with id tvContent; the cast assumes that
        // type.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float y = e.getY();
        // Whole values print without a decimal point: 42.0f shows "42", while 42.5f shows "42.5".
        tvContent.setText(y == (long) y ? String.valueOf((long) y) : String.valueOf(y));
        // Runs after setText, so the base class measures and lays out the marker with the new
        // text.
        super.refreshContent(e, highlight);
    }
}
