/*
 * Drives the parent dashboard list, which mixes movable cards, fixed cards and an add entry.
 * getItemViewType splits ParentDashboardViewModel entries by card?.canBeMoved, yet
 * onCreateViewHolder builds the same ParentDashboardViewHolder for both, handing each one the
 * adapter's single RecycledViewPool. onViewAttachedToWindow makes the add entry span the full
 * width in a staggered grid and marks every attached holder as not recyclable.
 */
package com.valretro.app.adapter.dashboard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.dashboard.viewholder.ParentDashboardAddViewHolder
import com.valretro.app.adapter.dashboard.viewholder.ParentDashboardViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.dashboard.GeneralParentDashboardViewModel
import com.valretro.app.viewmodel.dashboard.ParentDashboardAddViewModel
import com.valretro.app.viewmodel.dashboard.ParentDashboardViewModel

import java.util.ArrayList

class ParentDashboardAdapter(var items: ArrayList<GeneralParentDashboardViewModel> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Types 1 and 3 share one layout and holder; their values differ only so the view type tells
     * movable cards from fixed ones.
     */
    companion object {
        const val TYPE_PARENT_DASHBOARD_ITEM = 1
        const val TYPE_PARENT_DASHBOARD_ADD = 2
        const val TYPE_PARENT_DASHBOARD_CANT_BE_MOVED_ITEM = 3
    }

    /**
     * One pool per adapter instance, passed to every ParentDashboardViewHolder it creates, so
     * those holders share it rather than each having its own.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PARENT_DASHBOARD_ITEM, TYPE_PARENT_DASHBOARD_CANT_BE_MOVED_ITEM -> ParentDashboardViewHolder(parent.inflate(R.layout.item_dashboard_parent, false), viewPool)
            TYPE_PARENT_DASHBOARD_ADD -> ParentDashboardAddViewHolder(parent.inflate(R.layout.item_dashboard_parent_add, false))
            else                                                                          -> throw RuntimeException("There is no type that matches the type $viewType")
        }
    }

    /**
     * Holders of any other class are left unbound without an error, while a known holder paired
     * with the wrong entry class throws RecyclerViewBindViewHolderException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ParentDashboardViewHolder) {
            holder.bind(getItem(position) as? ParentDashboardViewModel ?: throw RecyclerViewBindViewHolderException())
        } else if (holder is ParentDashboardAddViewHolder) {
            holder.bind(getItem(position) as? ParentDashboardAddViewModel ?: throw RecyclerViewBindViewHolderException())
        }
    }

    fun getItem(position: Int): GeneralParentDashboardViewModel {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int = getItem(position).let {
        // A null card counts as not movable and maps to TYPE_PARENT_DASHBOARD_CANT_BE_MOVED_ITEM;
        // any entry class besides the two handled ones throws.
        when (it) {
            is ParentDashboardViewModel    -> if (it.card?.canBeMoved == true) TYPE_PARENT_DASHBOARD_ITEM else TYPE_PARENT_DASHBOARD_CANT_BE_MOVED_ITEM
            is ParentDashboardAddViewModel -> TYPE_PARENT_DASHBOARD_ADD
            else                           -> throw RuntimeException("There is no viewType that matches ${getItem(position)::class.java} type.")
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Das Add Item (+) wird immer über die volle Breite der Liste dargestellt.
        // holder.itemView.layoutParams kann null sein, darum ist ein Check notwendig
        val lp = holder.itemView.layoutParams
        // isFullSpan only exists on StaggeredGridLayoutManager params, so under any other layout
        // manager the add entry keeps its normal span.
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams && holder is ParentDashboardAddViewHolder) {
            lp.isFullSpan = true
        }

        // Runs on every attach, so holders of all types, not just the add entry, are kept out of
        // recycling once shown.
        holder.setIsRecyclable(false)
    }
}
