/*
 * Fills one scoreboard slider card from a ScoreboardSliderItemViewModel: it builds an HTML result
 * message from the scoreboard type, the period value and the grade name, then sets the slider's
 * end labels and its indicator. Every value comes through nullable chains, so a missing period,
 * grade or grading skips only the part that needs it.
 */
package com.valretro.app.adapter.scoreboard.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.view.ScoreboardSlider
import com.valretro.app.viewmodel.scoreboard.ScoreboardSliderItemViewModel

class ScoreboardSliderItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: ScoreboardSliderItemViewModel) {
        val value = item.scoreboardPeriod?.value
        // Null when the period or its value is missing, since the format call runs only inside
        // let.
        val valueString = value?.let { item.scoreboardPeriod!!.unit.format(it) }

        // CONSUMPTION and ALWAYS_ON use different string templates but fill them with the same two
        // arguments, the formatted value and the grade's name. Any other type, or a grade without
        // a nameResId, yields an empty message.
        val consumptionResult = when (item.scoreboardType) {
            ScoreboardTypeEnumModel.CONSUMPTION ->
                item.grade?.nameResId?.let {
                    String.format(itemView.context.getText(R.string.scoreboard_result_consumption).toString(),
                            valueString, itemView.context.getString(it))
                } ?: ""
            ScoreboardTypeEnumModel.ALWAYS_ON ->
                item.grade?.nameResId?.let {
                    String.format(itemView.context.getText(R.string.scoreboard_result_always_on).toString(),
                            valueString, itemView.context.getString(it))
                } ?: ""
            else -> ""
        }

        // The text is parsed as HTML, so markup in the string resources renders as styling rather
        // than as literal tags.
        itemView.findViewById<TextView>(R.id.scoreboard_message).setText(HtmlCompat.fromHtml(consumptionResult, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // The AVERAGE and GOOD thresholds are read from the grading map, keyed by grade.
        val averageFrom = item.grading?.get(ScoreboardGradeEnumModel.AVERAGE)?.from
        val goodFrom = item.grading?.get(ScoreboardGradeEnumModel.GOOD)?.from

        // The boundaries map is keyed by text, so each threshold is looked up by its toString form
        // and the map's keys must match that form exactly.
        val averageValue = item.scoreboardPeriod?.boundaries?.get(averageFrom.toString())
        val goodValue = item.scoreboardPeriod?.boundaries?.get(goodFrom.toString())

        // The GOOD boundary labels the slider's first step and the AVERAGE boundary labels its
        // last step. A label whose boundary is not found is not set here.
        averageValue?.let {
            itemView.findViewById<ScoreboardSlider>(R.id.scoreboard_slider)
                    .setLastStepText(item.scoreboardPeriod!!.unit.format(averageValue))
        }

        goodValue?.let {
            itemView.findViewById<ScoreboardSlider>(R.id.scoreboard_slider)
                    .setFirstStepText(item.scoreboardPeriod!!.unit.format(goodValue))
        }

        // The indicator moves only when both the grading and the percentage exist. The early
        // return leaves bind, which costs nothing because this is its last step.
        item.grading?.let {
            val percentage = item.scoreboardPeriod?.percentage ?: return
            itemView.findViewById<ScoreboardSlider>(R.id.scoreboard_slider)
                    .updateIndicator(item.scoreboardPeriod!!.grade, it, percentage)
        }
    }
}
