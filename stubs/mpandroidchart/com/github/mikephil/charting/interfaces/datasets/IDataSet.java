// Stand-in for MPAndroidChart's IDataSet (library not served by any registry): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    List<T> getEntriesForXValue(float xValue);

    int getEntryIndex(T e);

    int getColor();

    int getColor(int index);

    boolean isHighlightEnabled();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();
}
