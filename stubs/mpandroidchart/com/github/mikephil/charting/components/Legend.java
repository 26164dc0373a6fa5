/*
 * Stand-in for MPAndroidChart 2.x (not served by the registries): only the members SmartCalling
 * calls. It keeps what it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    public void setPosition(LegendPosition position) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setTextSize(float size) {
    }
}
