// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (library not served by any registry):
// keeps the display metrics for dp-to-pixel conversion.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Utils {
    private static DisplayMetrics sMetrics;

    public static void init(Context context) {
        if (context != null) sMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return sMetrics == null ? dp : dp * sMetrics.density;
    }
}
