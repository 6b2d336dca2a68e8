// Stand-in for MPAndroidChart's LegendEntry (library not served by any registry): one legend label and its colour.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
