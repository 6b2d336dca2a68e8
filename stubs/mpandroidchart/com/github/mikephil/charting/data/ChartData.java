// Stand-in for MPAndroidChart's ChartData (library not served by any registry): the data sets of one chart and their
// value ranges. Values are not drawn by this stand-in, so setDrawValues keeps nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;

    ChartData(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public void setDrawValues(boolean enabled) {
    }

    public T getDataSetForEntry(Entry e) {
        for (T set : mDataSets)
            for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i) == e) return set;
        return null;
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : mDataSets) n += set.getEntryCount();
        return n;
    }

    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (T set : mDataSets) m = Math.min(m, set.getYMin());
        return m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (T set : mDataSets) m = Math.max(m, set.getYMax());
        return m;
    }

    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T set : mDataSets) m = Math.min(m, set.getXMin());
        return m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T set : mDataSets) m = Math.max(m, set.getXMax());
        return m;
    }
}
