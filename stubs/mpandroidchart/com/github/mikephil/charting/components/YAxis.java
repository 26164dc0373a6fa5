/*
 * Stand-in for MPAndroidChart 2.x (not served by the registries): only the members SmartCalling
 * calls. It keeps what it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public void setDrawGridLines(boolean enabled) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
    }
}
