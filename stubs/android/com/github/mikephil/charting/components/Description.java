// Plain stand-in for the chart library's description (a renderer, not rebuilt): keeps its text.
package com.github.mikephil.charting.components;

public class Description {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
