// Stand-in for MPAndroidChart's YAxis (library not served by any registry): a left or right value axis. The zero
// line is not drawn by this stand-in; its colour is only kept.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    private int mZeroLineColor = Color.GRAY;
    private float mSpaceBottom = 10f;

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    /** Extra room below the lowest value, in percent of the value range. */
    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }
}
