/*
 * Builds the tabs of a usage switcher card from a UsageSwitcherItemViewModel and reports the
 * user's tab choice back to it. Each bind clears the old subscription and tabs, then adds one tab
 * per usage type, preselecting the one equal to selectedUsageType. It then listens to tab
 * selections and passes the chosen usage type to tabSelectedMethod.
 */
package com.valretro.app.adapter.usage.viewholder

import com.google.android.material.tabs.TabLayout
import android.view.View
import com.jakewharton.rxbinding3.material.selections
import io.reactivex.disposables.Disposable
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.usage.itemview.UsageSwitcherItemViewModel

class UsageSwitcherItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    private var selectionsDisposable: Disposable? = null

    fun bind(item: UsageSwitcherItemViewModel) {
        // Holders are reused, so the previous item's subscription is dropped first; otherwise a
        // tap would also reach the old item's callback.
        selectionsDisposable?.dispose()
        // Clearing first keeps tabs from an earlier bind from piling up.
        itemView.findViewById<TabLayout>(R.id.card_usage_switcher).removeAllTabs()

        item.usageTypes?.forEach { usageTypeViewModel ->
            val tab = itemView.findViewById<TabLayout>(R.id.card_usage_switcher).newTab()

            usageTypeViewModel.iconResId?.let {
                tab.setIcon(it)
            }

            // Tabs are added in list order, so a tab's position later indexes the same element of
            // usageTypes.
            itemView.findViewById<TabLayout>(R.id.card_usage_switcher).addTab(tab, usageTypeViewModel == item.selectedUsageType)
        }

        // The first emission is the current selection, so it is skipped
        selectionsDisposable = itemView.findViewById<TabLayout>(R.id.card_usage_switcher).selections()
                .skip(1)
                .subscribe { tab ->
                    if (tab.isSelected) {
                        item.usageTypes?.let { usageTypes ->
                            item.tabSelectedMethod?.invoke(usageTypes[tab.position])
                        }
                    }
                }

    }

}
