/*
 * Colors each bar of a chart data set from rate color models stored on its entries. getColor
 * splits a flat color index into an entry index and a position in that entry's list, then uses
 * that tint resource, or the set's own color when none is set.
 */
package com.valretro.app.adapter.tariffs.viewholder

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.valretro.app.model.tariffs.RateColorEnumModel

class TariffBarDataSet(val context: Context, values: List<BarEntry>, label: String) : BarDataSet(values, label) {

    override fun getColor(index: Int): Int {
        // Example: index 200 gives hour 2 and quarter 8, while index 95 stays on entry 0 at
        // quarter 95, so each entry's list must reach position 95.
        val hour = if (index > 95) index / 96 else 0
        val quarter = if (index > 95) index % 96 else index

        val rateColorEnums = getEntryForIndex(hour).data as List<RateColorEnumModel>?

        if (rateColorEnums == null) {
            return super.getColor(index)
        }

        val tintColorResId = rateColorEnums[quarter].tintColorResId

        return if (tintColorResId == null) {
            super.getColor(index)
        } else ContextCompat.getColor(context, tintColorResId)
    }
}
