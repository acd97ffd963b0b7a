package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (the chart library is not served here): one value of a data
 * set and its position among the x values.
 */
public class Entry {

    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
