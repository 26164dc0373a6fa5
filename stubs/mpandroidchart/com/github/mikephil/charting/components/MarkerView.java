/*
 * Stand-in for MPAndroidChart 2.x (not served by the registries): only the members SmartCalling
 * calls. It keeps what it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the entry the user touched, before the marker shows. */
    public abstract void refreshContent(Entry e, Highlight highlight);
}
