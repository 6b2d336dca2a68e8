/*
 * Adds one extra row kind, the wifi disclaimer, to the generic list adapter. getItemViewType maps
 * disclaimer view models to TYPE_DISCLAIMER, and onCreateViewHolder inflates the disclaimer layout
 * for that type. onBindViewHolder binds that layout to the model. All other rows go to the base
 * adapter.
 */
package com.valretro.app.adapter.installation

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.installation.viewholder.WifiDisclaimerItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.installation.wifi.itemview.InstallWifiDisclaimerItemViewModel

class WifiListAdapter(
        items: List<GeneralItemViewModel> = ArrayList()
) : GeneralListItemAdapter(items) {

    companion object {
        /**
         * Must differ from every view type the base adapter returns, or base rows would be built
         * as disclaimers.
         */
        const val TYPE_DISCLAIMER = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A disclaimer holder at a position whose item is not a disclaimer model throws
        // RecyclerViewBindViewHolderException instead of binding.
        if (holder is WifiDisclaimerItemViewHolder) {
            (getItem(position) as? InstallWifiDisclaimerItemViewModel)?.let {
                holder.bind(it)
            } ?: run { throw RecyclerViewBindViewHolderException() }
        } else super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                TYPE_DISCLAIMER ->
                    WifiDisclaimerItemViewHolder(parent.inflate(R.layout.wifi_disclaimer_item, false))
                else -> super.onCreateViewHolder(parent, viewType)
            }

    /**
     * Only disclaimer models get TYPE_DISCLAIMER; other items keep the base type.
     */
    override fun getItemViewType(position: Int): Int =
            when (getItem(position)) {
                is InstallWifiDisclaimerItemViewModel -> TYPE_DISCLAIMER
                else -> super.getItemViewType(position)
            }
}
