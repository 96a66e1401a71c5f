// Plain stand-in for the chart library's bar (a renderer, not rebuilt): keeps x and y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
