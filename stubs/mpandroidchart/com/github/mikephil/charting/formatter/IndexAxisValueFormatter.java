// Stand-in for MPAndroidChart's IndexAxisValueFormatter (library not served by any registry): the app always
// subclasses it to turn an axis value into a label.
package com.github.mikephil.charting.formatter;

public abstract class IndexAxisValueFormatter {
    public abstract String getFormattedValue(float value);
}
