/*
 * Chart marker that, on each highlight, shows the formatted x value as a title plus one
 * icon-and-value row per usage dataset with an entry at that x. refreshContent rebuilds those
 * rows, then MarkerView sizes them, and draw places the result centred on the point.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.valretro.app.R
import com.valretro.app.fragment.logged.usage.MarkerViewXValueFormatter
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.usage.GraphDetailItemViewModel
import kotlin.math.roundToInt

class ValretroMarkerView(
    context: Context?,
    val viewModel: GraphDetailItemViewModel,
    val customUnit: String? = null
) : MarkerView(context, R.layout.graph_marker_view) {
    var data: CombinedData? = viewModel.combinedData
    /**
     * aggregationType must be non-null when the marker is built, or the !! throws here.
     */
    var markerXValueFormatter = MarkerViewXValueFormatter(viewModel.aggregationType!!, viewModel.referenceTimestamp, context)
    var intervalUnitType = viewModel.intervalUnitType
    private val pinOnTop = (data?.barData?.dataSets?.size ?: 0) == 0

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Clears rows from the previous highlight; without this they would pile up.
        findViewById<LinearLayout>(R.id.graph_marker_view_root).removeAllViews()
        e?.let {
            // x is rounded to the nearest whole value first, so 3.6 is formatted as 4.
            val text = markerXValueFormatter.getFormattedValue(it.x.roundToInt().toFloat())
            findViewById<TextView>(R.id.graph_marker_view_title).text = text
        }

        val visibleDatasets = listOf(
            UsageTypeEnumModel.SOLAR,
            UsageTypeEnumModel.ELECTRICITY,
            UsageTypeEnumModel.GAS,
            UsageTypeEnumModel.WATER,
            UsageTypeEnumModel.INPUT_MODULE_CUSTOM
        )

        // Every dataset label must name a UsageTypeEnumModel constant, since valueOf throws
        // otherwise; empty datasets are dropped and rows follow sortIndex order.
        data?.dataSets?.filter { visibleDatasets.contains(UsageTypeEnumModel.valueOf(it.label)) && it.entryCount > 0 }?.sortedBy {
            UsageTypeEnumModel.valueOf(it.label).sortIndex
        }?.forEach {
            val usageType = UsageTypeEnumModel.valueOf(it.label)

            // Only the first entry at exactly this x is shown; datasets with none add no row.
            safeLet(e?.x, intervalUnitType) { x, unit ->
                it.getEntriesForXValue(x).firstOrNull()?.let { entry ->
                    val formattedText = if (intervalUnitType != UnitTypeEnumModel.PULSES) {
                        unit.format(entry.y)
                    } else {
                        "${entry.y.toDouble()} ${customUnit}"
                    }

                    val view = LayoutInflater.from(context).inflate(R.layout.graph_marker_view_item, null).apply {
                        // Falls back to a default icon when the usage type has none.
                        findViewById<AppCompatImageView>(R.id.marker_view_icon).setImageResource(usageType.iconResId ?: R.drawable.ic_ticker_8dp)
                        findViewById<AppCompatImageView>(R.id.marker_view_icon).tintColor(usageType.colorResId)
                        findViewById<TextView>(R.id.marker_view_text).text = formattedText
                    }

                    findViewById<LinearLayout>(R.id.graph_marker_view_root).addView(view)
                }
            }
        }

        // Runs last so MarkerView measures and lays out the rows just added.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        // Centre the marker horizontally on the entry and keep it at a fixed offset from the top
        val left: Float = posX - width / 2

        // Width 120 at posX 300 gives left 240; translating back afterwards keeps later chart
        // drawing unshifted.
        canvas?.translate(left, 40f)
        draw(canvas)
        canvas?.translate(-left, -40f)
    }
}
