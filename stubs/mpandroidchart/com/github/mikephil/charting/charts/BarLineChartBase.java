// Stand-in for MPAndroidChart's BarLineChartBase/Chart (library not served by any registry): a view that keeps its
// data, axes, legend, marker and listeners, and draws plain bars, lines, grid, labels, limit lines, the highlighted
// value with its marker, and the legend. No zoom or pan, no value labels or circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private BarLineChartTouchListener mTouchListener;
    private OnChartValueSelectedListener mSelectionListener;
    private MarkerView mMarker;
    private Highlight mHighlight;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.GRAY;
    private boolean mTouchEnabled = true;
    private float mExtraTopOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
        mTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
    }

    /** The bar part of the data, if any. */
    protected BarData barData() {
        return null;
    }

    /** The line part of the data, if any. */
    protected LineData lineData() {
        return null;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * The description is kept but never drawn, whereas the library draws an enabled description's
     * text in a corner of the chart.
     */
    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** This stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This stand-in does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** This stand-in draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** Extra space above the plot, in dp. */
    public float getExtraTopOffset() {
        // Gives back the dp value as it was set, whereas the library converts the offset to pixels
        // in the setter, so its getter returns pixels.
        return mExtraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public BarLineChartTouchListener getOnTouchListener() {
        return mTouchListener;
    }

    public void setOnTouchListener(BarLineChartTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void highlightValues(Highlight[] highlights) {
        highlightValue(highlights == null || highlights.length == 0 ? null : highlights[0], false);
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    /** Highlights a value (null clears it) and, if asked, tells the selection listener. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry e = highlight == null ? null : entryFor(highlight);
        mHighlight = e == null ? null : highlight;
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, highlight);
        }
        invalidate();
    }

    /** The value nearest in x to a touch point, among the data sets that allow highlighting. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mContent.width() <= 0) return null;
        float xValue = mXMin + (x - mContent.left) / mContent.width() * (mXMax - mXMin);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = Math.abs(e.getX() - xValue);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    private Entry entryFor(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSets().size()) return null;
        IDataSet<? extends Entry> set = mData.getDataSets().get(h.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener == null || mData == null || !mTouchEnabled) return false;
        return mTouchListener.onTouch(this, event);
    }

    private float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = Utils.convertDpToPixel(10f);
        mPaint.setTextSize(text);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mData == null && mNoDataText != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mNoDataTextColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }

        // ranges: x widened by half a bar and the axis spaces; y by 10 % on top and spaceBottom % below
        BarData bars = barData();
        float halfBar = bars != null && bars.getEntryCount() > 0 ? bars.getBarWidth() / 2f : 0f;
        mXMin = pick(mXAxis.getAxisMinimum(), mData.getXMin() - halfBar - mXAxis.getSpaceMin());
        mXMax = pick(mXAxis.getAxisMaximum(), mData.getXMax() + halfBar + mXAxis.getSpaceMax());
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        float range = mData.getYMax() - mData.getYMin();
        if (range == 0f) range = Math.abs(mData.getYMax()) > 0 ? Math.abs(mData.getYMax()) : 1f;
        // Both y axes share this one range, built from all data sets with only the left axis's
        // minimum, maximum and bottom space, and with a fixed 10 % on top. The library computes
        // the right axis from the sets bound to it, using that axis's own settings, and takes the
        // top space from the axis.
        mYMin = pick(mAxisLeft.getAxisMinimum(), mData.getYMin() - range * mAxisLeft.getSpaceBottom() / 100f);
        mYMax = pick(mAxisLeft.getAxisMaximum(), mData.getYMax() + range * 0.1f);
        if (mYMax <= mYMin) mYMax = mYMin + 1f;

        // plot area: room for labels and legend
        float[] xLabels = mXAxis.computeLabels(mXMin, mXMax);
        float[] leftLabels = mAxisLeft.computeLabels(mYMin, mYMax);
        float[] rightLabels = mAxisRight.computeLabels(mYMin, mYMax);
        List<LegendEntry> legend = legendEntries();
        mContent.set(getPaddingLeft(), getPaddingTop() + Utils.convertDpToPixel(mExtraTopOffset),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (!legend.isEmpty()) mContent.bottom -= text * 2f;
        if (shows(mXAxis)) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) mContent.top += text * 1.5f;
            else mContent.bottom -= text * 1.5f;
        }
        if (shows(mAxisLeft)) mContent.left += widest(mAxisLeft, leftLabels) + text / 2f;
        if (shows(mAxisRight)) mContent.right -= widest(mAxisRight, rightLabels) + text / 2f;
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        // grid
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            line(mXAxis);
            for (float v : xLabels) canvas.drawLine(px(v), mContent.top, px(v), mContent.bottom, mPaint);
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            line(axis);
            for (float v : axis == mAxisLeft ? leftLabels : rightLabels)
                canvas.drawLine(mContent.left, py(v), mContent.right, py(v), mPaint);
        }
        mPaint.setPathEffect(null);

        // data
        int saved = canvas.save();
        canvas.clipRect(mContent);
        mPaint.setStyle(Paint.Style.FILL);
        if (bars != null) drawBars(canvas, bars);
        LineData lines = lineData();
        if (lines != null) for (ILineDataSet set : lines.getDataSets()) drawLine(canvas, set);

        // limit lines
        mPaint.setStyle(Paint.Style.STROKE);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            for (LimitLine l : axis.getLimitLines()) {
                mPaint.setColor(l.getLineColor());
                mPaint.setStrokeWidth(Utils.convertDpToPixel(l.getLineWidth()));
                canvas.drawLine(mContent.left, py(l.getLimit()), mContent.right, py(l.getLimit()), mPaint);
            }
        }
        canvas.restoreToCount(saved);

        // axis lines
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }

        // labels
        mPaint.setStyle(Paint.Style.FILL);
        if (shows(mXAxis)) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top - text / 2f : mContent.bottom + text * 1.2f;
            for (float v : xLabels) canvas.drawText(mXAxis.getFormattedLabel(v), px(v), y, mPaint);
        }
        if (shows(mAxisLeft)) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : leftLabels)
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - text / 4f, py(v) + text / 3f, mPaint);
        }
        if (shows(mAxisRight)) {
            mPaint.setColor(mAxisRight.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (float v : rightLabels)
                canvas.drawText(mAxisRight.getFormattedLabel(v), mContent.right + text / 4f, py(v) + text / 3f, mPaint);
        }

        // highlight and marker
        Entry e = mHighlight == null ? null : entryFor(mHighlight);
        if (e != null) {
            // Uses a fixed colour and a vertical line for every chart type, whereas the library
            // uses each data set's highlight colour, draws a crosshair on line charts and repaints
            // the highlighted bar on bar charts.
            mPaint.setColor(Color.rgb(255, 187, 115));
            canvas.drawLine(px(e.getX()), mContent.top, px(e.getX()), mContent.bottom, mPaint);
            if (mMarker != null) {
                mMarker.refreshContent(e, mHighlight);
                mMarker.draw(canvas, px(e.getX()), py(e.getY()));
            }
        }

        if (!legend.isEmpty()) drawLegend(canvas, legend, text);
    }

    private static float pick(float custom, float computed) {
        return Float.isNaN(custom) ? computed : custom;
    }

    private static boolean shows(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widest(AxisBase axis, float[] labels) {
        float w = 0f;
        for (float v : labels) w = Math.max(w, mPaint.measureText(axis.getFormattedLabel(v)));
        return w;
    }

    private void line(AxisBase axis) {
        mPaint.setColor(axis.getGridColor());
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void rect(Canvas canvas, float x, float halfWidth, float yA, float yB) {
        canvas.drawRect(px(x - halfWidth), py(Math.max(yA, yB)), px(x + halfWidth), py(Math.min(yA, yB)), mPaint);
    }

    /** Plain bars from zero; a stacked bar's segment k of entry i takes colour i * stackSize + k. */
    private void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] vals = e.getYVals();
                if (vals == null) {
                    mPaint.setColor(set.getColor(i));
                    rect(canvas, e.getX(), half, 0f, e.getY());
                    continue;
                }
                float pos = 0f, neg = 0f;
                for (int k = 0; k < vals.length; k++) {
                    mPaint.setColor(set.getColor(i * vals.length + k));
                    if (vals[k] >= 0) rect(canvas, e.getX(), half, pos, pos += vals[k]);
                    else rect(canvas, e.getX(), half, neg, neg += vals[k]);
                }
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        Path path = new Path();
        Entry first = set.getEntryForIndex(0), prev = first;
        path.moveTo(px(first.getX()), py(first.getY()));
        for (int i = 1; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY());
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, py(prev.getY()));
                path.lineTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (px(prev.getX()) + x) / 2f;
                path.cubicTo(mid, py(prev.getY()), mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prev = e;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(prev.getX()), mContent.bottom);
            fill.lineTo(px(first.getX()), mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            // Uses a fixed fill alpha, whereas the library takes the data set's own fill alpha,
            // which only defaults to 85.
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mPaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** The custom legend entries, or one per labelled data set; none when the legend is off. */
    private List<LegendEntry> legendEntries() {
        List<LegendEntry> out = new ArrayList<>();
        if (!mLegend.isEnabled()) return out;
        if (mLegend.getEntries() != null) {
            for (LegendEntry le : mLegend.getEntries()) out.add(le);
            return out;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            LegendEntry le = new LegendEntry();
            le.label = set.getLabel();
            le.formColor = set.getColor();
            out.add(le);
        }
        return out;
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries, float text) {
        boolean forms = mLegend.getForm() != Legend.LegendForm.NONE;
        float width = 0f;
        for (LegendEntry le : entries)
            width += (forms ? text * 1.5f : 0f) + mPaint.measureText(le.label == null ? "" : le.label) + text;
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                ? (getWidth() - width) / 2f : getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - text / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry le : entries) {
            if (forms) {
                mPaint.setColor(le.formColor);
                canvas.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, mPaint);
                x += text * 1.5f;
            }
            String label = le.label == null ? "" : le.label;
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + text;
        }
    }
}
