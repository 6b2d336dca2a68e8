// Stand-in for MPAndroidChart's ViewPortHandler (library not served by any registry): holds the touch matrix only;
// this stand-in does not zoom or pan, so the matrix stays identity.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }
}
