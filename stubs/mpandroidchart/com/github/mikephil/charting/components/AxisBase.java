// Stand-in for MPAndroidChart's AxisBase (library not served by any registry): what an axis shows (labels, grid,
// axis line, limit lines), its range overrides and how its label positions are chosen.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private static final DecimalFormat NUMBER = new DecimalFormat("#,##0.##");

    private int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY;
    private boolean mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true, mCenterLabels;
    private DashPathEffect mGridDash;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mAxisMinimum = Float.NaN, mAxisMaximum = Float.NaN;
    private float mSpaceMin, mSpaceMax;
    private IndexAxisValueFormatter mFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterLabels = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDash;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setLabelCount(int count, boolean force) {
        // The count is kept exactly as given, unlike MPAndroidChart, which clamps it to between 2
        // and 25; this stub only raises it to 2 when computeLabels runs.
        mLabelCount = count;
        mForceLabels = force;
    }

    /** The value set with setAxisMinimum, or NaN when the chart chooses it. */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** The value set with setAxisMaximum, or NaN when the chart chooses it. */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getSpaceMin() {
        return mSpaceMin;
    }

    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    public float getSpaceMax() {
        return mSpaceMax;
    }

    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        // This returns null until a formatter is set, unlike MPAndroidChart, which creates and
        // returns a default formatter; when none is set, this stub formats labels with the fixed
        // NUMBER pattern in getFormattedLabel.
        return mFormatter;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public String getFormattedLabel(float value) {
        String s = mFormatter != null ? mFormatter.getFormattedValue(value) : NUMBER.format(value);
        return s == null ? "" : s;
    }

    /**
     * Label positions on [min, max]: exactly labelCount evenly spaced when forced, otherwise multiples of a round step
     * (1, 2 or 5 times a power of ten) no finer than the granularity, shifted half a step when labels are centred.
     */
    public float[] computeLabels(float min, float max) {
        int count = Math.max(mLabelCount, 2);
        float[] out;
        if (mForceLabels) {
            out = new float[count];
            for (int i = 0; i < count; i++) out[i] = min + i * (max - min) / (count - 1);
        } else {
            double raw = (max - min) / count;
            if (!(raw > 0)) return new float[0];
            double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            double n = raw / mag;
            double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * mag;
            if (mGranularityEnabled && step < mGranularity) step = mGranularity;
            double first = Math.ceil(min / step) * step;
            int size = Math.max(0, (int) Math.floor((max - first) / step) + 1);
            out = new float[size];
            for (int i = 0; i < size; i++) out[i] = (float) (first + i * step);
            if (mCenterLabels) for (int i = 0; i < size; i++) out[i] += (float) step / 2f;
        }
        return out;
    }
}
