// Plain stand-in for the chart library's drawing area (a renderer, not rebuilt): nothing is drawn.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
