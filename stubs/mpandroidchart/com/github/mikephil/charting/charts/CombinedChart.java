// Stand-in for MPAndroidChart's CombinedChart (library not served by any registry): bars and lines in one chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BarData barData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    protected LineData lineData() {
        return mData == null ? null : mData.getLineData();
    }
}
