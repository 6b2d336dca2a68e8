// Stand-in for MPAndroidChart's LineChart (library not served by any registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected LineData lineData() {
        return mData;
    }
}
