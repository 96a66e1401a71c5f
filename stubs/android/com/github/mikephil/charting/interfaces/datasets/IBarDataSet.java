// Plain stand-in for the chart library's bar set type (a renderer, not rebuilt).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
