// Stand-in for MPAndroidChart's BarChart (library not served by any registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected BarData barData() {
        return mData;
    }
}
