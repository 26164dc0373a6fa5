/*
 * Stand-in for MPAndroidChart 2.x (not served by the registries): only the members SmartCalling
 * calls. It keeps what it is given and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private MarkerView markerView;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    /**
     * Stored as content description here; MPAndroidChart draws this text on the chart.
     */
    public void setDescription(String description) {
        setContentDescription(description);
    }

    /**
     * Listener is dropped and never called, unlike MPAndroidChart.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    /**
     * No animation here, unlike MPAndroidChart.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
