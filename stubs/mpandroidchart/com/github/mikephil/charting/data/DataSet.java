// Stand-in for MPAndroidChart's DataSet (library not served by any registry): holds the entries, label and colours
// of one series and answers look-ups on them. Values are not drawn by this stand-in, so setDrawValues keeps nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> mEntries;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mHighlightEnabled = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public List<T> getEntriesForXValue(float xValue) {
        List<T> found = new ArrayList<>();
        for (T e : mEntries) if (e.getX() == xValue) found.add(e);
        return found;
    }

    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    public int getColor() {
        return mColors.get(0);
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    /**
     * Recomputed from the current entries on each call; the library returns extremes cached at
     * construction and refreshed by notifyDataSetChanged, so later list changes show up here at
     * once.
     */
    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (T e : mEntries) m = Math.min(m, e.getY());
        return m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (T e : mEntries) m = Math.max(m, e.getY());
        return m;
    }

    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T e : mEntries) m = Math.min(m, e.getX());
        return m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T e : mEntries) m = Math.max(m, e.getX());
        return m;
    }
}
