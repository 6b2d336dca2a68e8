/*
 * Draws an electricity tariff's week as a stacked bar chart, with one bar per day type and each
 * bar split into 96 quarter-hour segments coloured by the rate covering them. bind sorts the time
 * bands, groups them by day type, and has generateTypesArray turn each day's bands into a
 * per-quarter colour list. That list is attached to a bar entry whose 96 stack values are all 1.
 * The chart is then set up as a static display, with HourValueFormatter labelling hours and a "not
 * defined" legend entry only for invalid time bands.
 */
package com.valretro.app.adapter.tariffs.viewholder

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateColorEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.TimeBandModel
import com.valretro.app.safeLet
import com.valretro.app.util.TariffUtils
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.ElectricityTariffGraphViewModel

import timber.log.Timber

class ElectricityTariffGraphViewHolder(view: View, val context: Context) : GeneralItemViewHolder(view) {

    fun bind(item: ElectricityTariffGraphViewModel) {

        // Orders by day type index, then start, then end; a null index compares lower than any
        // value, so such bands come first.
        val timeBands = item.structuredTariff.timeBands
            ?.sortedWith(compareBy<TimeBandModel> { timeBand -> timeBand.dayType?.index }.thenBy { timeBand -> timeBand.from }
                .thenBy { timeBand -> timeBand.to })

        timeBands?.forEach {
            Timber.d("Timeband: $it")
        }

        val groupedBarEntries: ArrayList<BarEntry> = arrayListOf()
        // Each segment has height 1, so one segment is one quarter hour and a full bar reaches 96,
        // the left axis maximum. The same array is shared by every entry.
        val xValues = FloatArray(amountOfRows) { 1f }

        // The position in allValuesForRates becomes the bar's x value, so bars appear in that
        // order.
        DayTypeEnumModel.allValuesForRates().forEachIndexed { index, dayType ->

            val sortedTimeBands = timeBands?.filter { it.dayType == dayType }?.sortedBy {
                it.from
            }

            // The colour list is passed as the entry's data object, beside the stack values.
            groupedBarEntries.add(BarEntry(index.toFloat(), xValues, generateTypesArray(sortedTimeBands, item.structuredTariff.rates)))
        }


        val dataSet = TariffBarDataSet(context, groupedBarEntries, "")
        dataSet.setDrawValues(false)

        // Colours follow RateColorEnumModel order, skipping any value without a tint resource.
        dataSet.colors = RateColorEnumModel.allValues().mapNotNull { it.tintColorResId }

        val data = BarData(dataSet)

        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).data = data
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).setBackgroundColor(ContextCompat.getColor(context, R.color.listCardsItemBackground))
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).setDrawGridBackground(false)

        // Zoom and touch are turned off so the chart cannot be moved away from the fixed 0..96
        // range.
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).setPinchZoom(false)
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).setDoubleTapToZoomEnabled(false)
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).setTouchEnabled(false)

        val xAxis = itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).xAxis
        xAxis.setPosition(XAxis.XAxisPosition.TOP)
        xAxis.valueFormatter = WeekValueFormatter(context)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = ContextCompat.getColor(context, R.color.paragraphTextColor)


        val leftAxis = itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = amountOfRows.toFloat()
        // Forcing 25 evenly spaced labels on 0..96 puts one every 4 units, at 0, 4, 8 and so on up
        // to 96, which is one label per hour.
        leftAxis.setLabelCount(hoursInDay + 1, true)
        leftAxis.valueFormatter = HourValueFormatter(context)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.textColor = ContextCompat.getColor(context, R.color.paragraphTextColor)

        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).axisRight.isEnabled = false
        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).description.isEnabled = false

        itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

        // When the bands are valid the legend is emptied; otherwise its single entry names the
        // NOT_DEFINED colour that fills uncovered quarters.
        if (item.structuredTariff.areTimeBandsValid()) {
            itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).legend.form = Legend.LegendForm.NONE
            itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).legend.setCustom(emptyList())

        } else {
            val notDefinedEntry = LegendEntry()
            notDefinedEntry.label = context.getString(R.string.tariffs_electricity_structure_graph_not_defined)
            RateColorEnumModel.NOT_DEFINED.tintColorResId?.let { notDefinedEntry.formColor = ContextCompat.getColor(context, it) }

            itemView.findViewById<BarChart>(R.id.card_electricity_tariff_graph_bar_chart).legend.setCustom(arrayOf<LegendEntry>(notDefinedEntry))


        }

    }


    /**
     * Returns 96 colours, one per quarter. A band is applied only if its from, its to and the
     * colour of the first rate with its rateId are all non-null; otherwise its quarters stay
     * NOT_DEFINED. Later bands overwrite overlapping quarters of earlier ones.
     */
    private fun generateTypesArray(bands: List<TimeBandModel>?, rates: List<RateModel>?): List<RateColorEnumModel> {

        // With null bands every slot stays NOT_DEFINED, giving a fully undefined bar.
        var rateColors = Array(amountOfRows) { RateColorEnumModel.NOT_DEFINED }

        bands?.forEach { band ->

            val rate = rates?.firstOrNull { rate -> rate.id == band.rateId }

            safeLet(band.from, band.to, rate?.color) { from, to, rateColor ->

                val start = TariffUtils.getTariffStartPositionInQuarters(from)
                val diffInQuarters = TariffUtils.getTariffDifferenceInQuarters(from, to)

                // start plus the difference must not exceed 96. For example, a start of 32 and a
                // difference of 8 fill slots 32 to 39, which become indices 56 to 63 after
                // reversal.
                for (i in 0 until diffInQuarters) {
                    rateColors[start + i] = rateColor
                }

            }
        }

        // Reversed so the start of the day is drawn at the top of the bar
        return rateColors.reversed()
    }

    /**
     * Shared with HourValueFormatter; 96 rows are 24 hours of 4 quarters.
     */
    companion object {
        const val amountOfRows = 96
        const val hoursInDay = 24
        const val quartersInHours = 4
    }
}
