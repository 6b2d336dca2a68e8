/*
 * Binds a scoreboard card: a title, and a slider indicator driven by grade, grading and
 * percentage. For consumption and always-on scoreboards that have a grade, the title is replaced
 * by a subtitle built from a string template and rendered as HTML; every other type keeps the
 * plain title.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.valretro.app.R
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.view.ScoreboardSlider
import com.valretro.app.viewmodel.dashboard.itemview.ScoreboardItemViewModel

class ScoreboardItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: ScoreboardItemViewModel) {
        super.bind(item)

        item.title?.let { itemView.findViewById<TextView>(R.id.scoreboard_item_title).text = it }
        // Applied after the plain title, so a resource title wins when both are set.
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.scoreboard_item_title).setText(it) }

        item.grade?.let {
            when (item.scoreboardType) {
                ScoreboardTypeEnumModel.CONSUMPTION -> {
                    // The template gets the dashboard name first and the lowercased grade name
                    // second; getText(...).toString() drops any styling, so only HTML markup in
                    // the text reaches fromHtml.
                    safeLet(
                        it.nameResId,
                        item.dashboardType
                    ) { type, dashboard ->
                        val subtitle =
                            itemView.context.getText(R.string.dashboard_scoreboard_subtitle_electricity)
                                .toString().format(
                                    itemView.context.getString(dashboard.nameResId),
                                    itemView.context.getString(type).lowercase()
                                )

                        itemView.findViewById<TextView>(R.id.scoreboard_item_title).text =
                            HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                }
                // Same steps as the consumption case, but with the always-on template.
                ScoreboardTypeEnumModel.ALWAYS_ON -> {
                    safeLet(
                        it.nameResId,
                        item.dashboardType
                    ) { type, dashboard ->
                        val subtitle =
                            itemView.context.getText(R.string.dashboard_scoreboard_subtitle_always_on)
                                .toString().format(
                                    itemView.context.getString(dashboard.nameResId),
                                    itemView.context.getString(type).lowercase()
                                )

                        itemView.findViewById<TextView>(R.id.scoreboard_item_title).text =
                            HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                }
                else -> {}
            }
        }

        // Runs even when grade is null; a null percentage becomes 0, and toInt drops any fraction,
        // so 67.9 becomes 67.
        itemView.findViewById<ScoreboardSlider>(R.id.scoreboard_slider)
            .updateIndicator(item.grade, item.grading, item.percentage?.toInt() ?: 0)

    }

}
