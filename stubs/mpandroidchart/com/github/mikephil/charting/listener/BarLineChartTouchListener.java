// Stand-in for MPAndroidChart's BarLineChartTouchListener (library not served by any registry): a tap highlights the
// value nearest to it, a one-finger drag past the trigger distance highlights along the way. No zoom or pan.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.Utils;

public class BarLineChartTouchListener implements View.OnTouchListener {
    private final BarLineChartBase<?> mChart;
    private final float mDragTrigger;
    private float mDownX, mDownY;
    private boolean mDragging;

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        mChart = chart;
        mDragTrigger = Utils.convertDpToPixel(dragTriggerDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mDragTrigger) mDragging = true;
                if (mDragging && event.getPointerCount() == 1)
                    mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                break;
        }
        return true;
    }
}
