/*
 * Backs a RecyclerView of dashboard card-type entries held in the public, mutable items list.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder casts the entry back to DashboardCardTypeItemViewModel to bind it. Only one
 * view type is defined, so an entry of any other class ends in an exception at create or bind
 * time.
 */
package com.valretro.app.adapter.dashboard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.dashboard.viewholder.DashboardCardTypeItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.DashboardCardTypeItemViewModel

import java.util.ArrayList

/**
 * getItem and getItemCount read items directly, so replacing or changing this list alters what the
 * adapter reports the next time RecyclerView asks.
 */
class DashboardCardTypeAdapter(var items: ArrayList<GeneralItemViewModel> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_CARD_TYPE_ITEM = 0
    }

    /**
     * The cast is a second check: a holder created for TYPE_CARD_TYPE_ITEM still throws
     * RecyclerViewBindViewHolderException if the entry at position is not a
     * DashboardCardTypeItemViewModel.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DashboardCardTypeItemViewHolder -> holder.bind(getItem(position) as? DashboardCardTypeItemViewModel ?: throw RecyclerViewBindViewHolderException())
            else -> throw RuntimeException("There is no type that matches $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_CARD_TYPE_ITEM -> return DashboardCardTypeItemViewHolder(parent.inflate(R.layout.dashboard_card_type_item, false))
        }

        throw RuntimeException("There is no type that matches the type $viewType")
    }

    /**
     * Other entries get the base adapter's type, 0, which equals TYPE_CARD_TYPE_ITEM, so they
     * receive a card holder and then fail the cast in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is DashboardCardTypeItemViewModel -> TYPE_CARD_TYPE_ITEM
        else -> super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Indexes items without bounds handling, so a position outside 0 until items.size throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): GeneralItemViewModel {
        return items[position]
    }
}
