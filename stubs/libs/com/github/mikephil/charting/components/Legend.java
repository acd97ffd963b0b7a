package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the chart library is not served here): only the switch
 * the app calls. The stand-in chart draws no legend either way.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
