/*
 * Lists appliance cards and a sort card in a RecyclerView over GeneralCardAdapter. The item's
 * view-model class picks the view type, and the type picks the inflated layout and holder. Binding
 * casts the item back and throws RecyclerViewBindViewHolderException on a mismatch, while other
 * classes go to the base class. When a holder is attached, a sort card inside a staggered grid is
 * stretched across all columns.
 */
package com.valretro.app.adapter.appliance

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valretro.app.inflate
import com.valretro.app.R
import com.valretro.app.adapter.appliance.viewholder.ApplianceItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceSortItemViewHolder
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.viewmodel.appliance.itemview.ApplianceItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class AppliancesAdapter(items: ArrayList<GeneralItemViewModel>): GeneralCardAdapter(items) {

    companion object {
        /**
         * Must not clash with any view type the base class returns, or base items would get these
         * holders.
         */
        const val TYPE_APPLIANCE = 1
        const val TYPE_SORT = 2
    }

    constructor(): this(arrayListOf())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ApplianceItemViewHolder -> holder.bind(getItem(position) as? ApplianceItemViewModel ?: throw RecyclerViewBindViewHolderException())
            is ApplianceSortItemViewHolder -> holder.bind(getItem(position) as? ApplianceSortItemViewModel ?: throw RecyclerViewBindViewHolderException())
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_APPLIANCE -> {
                val view = parent.inflate(R.layout.card_appliance_item, false)
                ApplianceItemViewHolder(view)
            }
            TYPE_SORT -> {
                val view = parent.inflate(R.layout.card_appliance_sort_item, false)
                ApplianceSortItemViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }


    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ApplianceItemViewModel -> TYPE_APPLIANCE
            is ApplianceSortItemViewModel -> TYPE_SORT
            else -> super.getItemViewType(position)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // Only staggered grid params have isFullSpan. Under any other layout manager, the sort
        // card is laid out like other items.
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams && holder is ApplianceSortItemViewHolder ) {
            layoutParams.isFullSpan = true
        }
        // Applies to every attached holder, so RecyclerView discards holders instead of reusing
        // them, and new rows go through onCreateViewHolder again.
        holder.setIsRecyclable(false)
    }

}
