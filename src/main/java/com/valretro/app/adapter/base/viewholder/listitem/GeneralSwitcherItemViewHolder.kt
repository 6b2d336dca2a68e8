/*
 * Shows an item's interval choice as tabs for day, week, month and year, selects the tab that
 * matches the item's current interval, and passes later user picks to the item's callback. Each
 * bind disposes the prior subscription and rebuilds the tabs, so a recycled holder stops reporting
 * for the item it showed before.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.material.selections
import com.valretro.app.R
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.viewmodel.base.GeneralSwitcherItemViewModel
import io.reactivex.disposables.Disposable

class GeneralSwitcherItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    private var selectionDisposable: Disposable? = null

    fun bind(item: GeneralSwitcherItemViewModel) {
        super.bind(item)

        selectionDisposable?.dispose()

        itemView.findViewById<TabLayout>(R.id.card_usage_switcher).removeAllTabs()

        val intervals = arrayOf(
            IntervalLengthEnumModel.DAY,
            IntervalLengthEnumModel.WEEK,
            IntervalLengthEnumModel.MONTH,
            IntervalLengthEnumModel.YEAR
        )

        intervals.forEach { intervalLength ->
            itemView.findViewById<TabLayout>(R.id.card_usage_switcher).newTab().apply {
                setText(intervalLength.titleResId)
            }.also { itemView.findViewById<TabLayout>(R.id.card_usage_switcher).addTab(it, (item.intervalLength == intervalLength)) }
        }

        // The first emission is the initial selection, not a user action
        selectionDisposable = itemView.findViewById<TabLayout>(R.id.card_usage_switcher).selections().skip(1).subscribe {
            if (it.isSelected) {
                // Tab positions index straight into intervals, so tabs must be added in array
                // order; when the callback is null the pick is simply dropped.
                item.tabSelectedMethod?.let { method -> method(intervals[it.position]) }
            }
        }
    }

}
