// Stand-in for MPAndroidChart's Legend (library not served by any registry): form, alignment and custom entries;
// the chart draws it as one row under the plot.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }

    public enum LegendHorizontalAlignment { LEFT, CENTER }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendHorizontalAlignment mAlignment = LegendHorizontalAlignment.LEFT;
    private LegendEntry[] mCustom;

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mAlignment = alignment;
    }

    public void setCustom(LegendEntry[] entries) {
        mCustom = entries;
    }

    public void setCustom(List<LegendEntry> entries) {
        mCustom = entries.toArray(new LegendEntry[0]);
    }

    /** The custom entries, or null when the chart should list its data sets. */
    public LegendEntry[] getEntries() {
        return mCustom;
    }
}
