/*
 * Binds a usage chart card. It sets the title and an icon that shows an enlarge glyph on tablets
 * and an info glyph otherwise; taps on the icon go to the item's overlay method. The combined
 * chart is display-only, and its axis labels come from formatters built from the item's
 * aggregation type and reference timestamp. Bar data is padded, and grouped when there are several
 * data sets, before it goes to the chart; the left axis minimum is set last, from the data's
 * minimum.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.LimitLine
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.logged.usage.IntervalXAxisValueFormatter
import com.valretro.app.fragment.logged.usage.IntervalYAxisValueFormatter
import com.valretro.app.isTablet
import com.valretro.app.view.chart.GenericCombinedChart
import com.valretro.app.viewmodel.base.GeneralGraphItemViewModel

class GeneralGraphItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    /**
     * Colors are resolved once per holder and reused on every bind.
     */
    private val gridColor = ContextCompat.getColor(itemView.context, R.color.gridLineColor)
    private val axisColor = ContextCompat.getColor(itemView.context, R.color.white)

    fun bind(item: GeneralGraphItemViewModel) {
        // The base bind sets the shared title and click handling.
        super.bind(item)

        itemView.findViewById<TextView>(R.id.card_usage_graph_title).setText(item.title)

        itemView.findViewById<AppCompatImageView>(R.id.card_usage_graph_icon).setImageResource(
                if (itemView.context.isTablet()) {
                    R.drawable.ic_enlarge
                } else {
                    R.drawable.ic_info
                }
        )
        itemView.findViewById<AppCompatImageView>(R.id.card_usage_graph_icon).clicks().subscribe {
            item.methodOverlay?.invoke()
        }

        // With scaling and touch off, the chart only displays; taps reach the overlay only through
        // the icon.
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).setScaleEnabled(false)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).setTouchEnabled(false)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).legend.isEnabled = false
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).description.isEnabled = false
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.setCenterAxisLabels(false)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.setDrawGridLines(true)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.gridColor = gridColor
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.setDrawAxisLine(false)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.valueFormatter = IntervalXAxisValueFormatter(item.aggregationType, item.referenceTimestamp, itemView.context)

        val top = 0f

        // A line at y = 0 on the left axis marks the baseline in the axis color.
        val limitLine0 = LimitLine(0f)
        limitLine0.lineColor = axisColor
        limitLine0.lineWidth = 1f

        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.addLimitLine(limitLine0)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.setDrawGridLines(true)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.gridColor = gridColor
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.spaceBottom = 2f
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.valueFormatter = IntervalYAxisValueFormatter()

        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisRight.setDrawGridLines(false)

        item.data.barData?.let {
            // Half a bar width of padding at each end keeps the first and last bars, which are
            // centered on their x values, inside the chart; this uses the width from before any
            // regrouping below.
            itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.spaceMin = it.barWidth / 2
            itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).xAxis.spaceMax = it.barWidth / 2

            val dataSets = it.dataSets
            if (dataSets.size > 1) {
                val barWidth = 0.45f

                it.barWidth = barWidth
                // With two sets the group width is 2 × (0.45 − 0.15) + 0.4 = 1.0, so groups sit
                // one x unit apart starting from −0.45, and the negative bar space makes paired
                // bars overlap by 0.15.
                it.groupBars(-0.45f, 0.4f, -0.15f)
            }
        }

        // Clearing first makes the chart drop whatever it held from a previous bind before it
        // takes the new data.
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).setData(null)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).setData(item.data)
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).extraTopOffset = top
        // Anchors the axis at 0 for non-negative data, so a yMin of 5 still draws from 0, while a
        // yMin of −3 lowers the axis to −3.
        itemView.findViewById<GenericCombinedChart>(R.id.card_usage_graph).axisLeft.axisMinimum = if (item.data.yMin >= 0f) {
            0f
        } else {
            item.data.yMin
        }
    }
}
