package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet (the chart library is not served here): the slice
 * values and their colours, slice i taking colour i (repeating when there are fewer colours).
 */
public class PieDataSet {

    private List<Entry> entries;
    private int[] colors = {Color.LTGRAY};

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
