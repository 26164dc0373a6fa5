/*
 * Chart marker that writes the touched entry's value as a whole number into the layout's tvContent
 * text view each time the chart refreshes it.
 */
package com.miroza.smartcalling.widgets;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.miroza.smartcalling.R;

/**
 * The graph's marker: shows the count of the bar the user touched.
 */
public class CustomMarkerView extends MarkerView {
    private final TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The int cast drops any fraction, so 3.9 shows as 3.
        tvContent.setText(String.valueOf((int) e.getVal()));
    }
}
