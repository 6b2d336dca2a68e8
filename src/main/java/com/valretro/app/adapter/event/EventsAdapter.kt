/*
 * Adds event rows to the sticky header list: items that are EventItemViewModel get view type 1, an
 * EventItemViewHolder built from list_item_event, and bind through that holder. All other
 * positions and view types go to the base adapter unchanged.
 */
package com.valretro.app.adapter.event

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralStickyHeaderListItemAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.event.viewholder.EventItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.event.itemview.EventItemViewModel

class EventsAdapter(items: List<GeneralItemViewModel> = mutableListOf()) : GeneralStickyHeaderListItemAdapter(items) {

    companion object {
        const val TYPE_ITEM_EVENT = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If an event holder is handed a position whose item is not an EventItemViewModel, binding
        // fails with RecyclerViewBindViewHolderException instead of showing stale data.
        if (holder is EventItemViewHolder) {
            (getItem(position) as? EventItemViewModel)?.let { holder.bind(it) }
                ?: throw RecyclerViewBindViewHolderException()
        } else super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM_EVENT) EventItemViewHolder(parent.inflate(R.layout.list_item_event, false))
        else super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // The value 1 must differ from any view type the base adapter returns, otherwise those
        // rows would be created as event holders.
        return if (getItem(position) is EventItemViewModel) TYPE_ITEM_EVENT
        else super.getItemViewType(position)
    }
}
