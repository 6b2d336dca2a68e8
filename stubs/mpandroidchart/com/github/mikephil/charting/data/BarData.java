// Stand-in for MPAndroidChart's BarData (library not served by any registry): bar data sets, the bar width, and
// grouping of several sets side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(new ArrayList<>(dataSets));
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /**
     * Places the i-th entry of every set side by side in group i: each group is groupSpace + sets * (barWidth +
     * barSpace) wide, the first starts at fromX, and each bar is centred in its slot.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int max = 0;
        for (IBarDataSet set : mDataSets) max = Math.max(max, set.getEntryCount());
        float slot = mBarWidth + barSpace;
        float groupWidth = groupSpace + mDataSets.size() * slot;
        for (int i = 0; i < max; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f + slot / 2f;
            for (IBarDataSet set : mDataSets) {
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x);
                x += slot;
            }
        }
    }
}
