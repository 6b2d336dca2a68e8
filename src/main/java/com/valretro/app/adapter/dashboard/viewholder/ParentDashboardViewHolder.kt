/*
 * Hosts one dashboard card as a nested RecyclerView. The constructor adds a divider decoration
 * and, when allowed, touch handling, once per holder. bind builds a fresh layout manager and
 * DashboardAdapter for the card's items on every call. All parent holders share the viewPool
 * passed in, so child row holders can be reused between cards. An overflow menu offering delete
 * appears only for removable cards that have items, and it reports the tap to the view model's
 * listener.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.dashboard.DashboardAdapter
import com.valretro.app.adapter.event.EventsFeedbackHelper
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.DashboardDividerItemDecorator
import com.valretro.app.viewmodel.dashboard.ParentDashboardViewModel
import com.valretro.app.visibility

class ParentDashboardViewHolder(view: View, private val viewPool: RecyclerView.RecycledViewPool): RecyclerView.ViewHolder(view) {

    /**
     * The decoration and touch helper are attached here rather than in bind, so rebinding a
     * recycled holder does not stack duplicates on the same RecyclerView.
     */
    init {
        val itemDecoration = DashboardDividerItemDecorator(itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).context)
        itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).addItemDecoration(itemDecoration)

        // The check runs only once, when the holder is created. A holder built while
        // canPerformAction is false never gains the touch helper, even if the preference changes
        // later.
        if (ValretroPreferenceModel.canPerformAction()) {
            val callback: ItemTouchHelper.Callback = EventsFeedbackHelper().callback
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview))
        }
    }

    fun bind(parentDashboardViewModel: ParentDashboardViewModel) {
        val items = parentDashboardViewModel.items
        val layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).context)
        // Asks the layout manager to prefetch every child row when the nested list comes into
        // view; for example, a card with 4 items prefetches 4 rows.
        layoutManager.initialPrefetchItemCount = items.size

        val adapter = DashboardAdapter(items)

        itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).layoutManager = layoutManager
        itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).adapter = adapter
        // Sharing one pool lets child view holders scrapped by one card be reused by another card
        // with the same view type.
        itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).setRecycledViewPool(viewPool)

        // Both conditions must hold for the icon to show. If canBeRemoved is null or false, or the
        // item list is empty, the overflow icon is hidden.
        if (parentDashboardViewModel.card?.canBeRemoved == true && parentDashboardViewModel.items.isNotEmpty()) {
            itemView.findViewById<AppCompatImageView>(R.id.item_dashboard_parent_overflow).visibility(true)

            itemView.findViewById<AppCompatImageView>(R.id.item_dashboard_parent_overflow).setOnClickListener {
                val popup = PopupMenu(itemView.findViewById<RecyclerView>(R.id.item_dashboard_parent_recyclerview).context, itemView.findViewById<AppCompatImageView>(R.id.item_dashboard_parent_overflow))
                val inflater: MenuInflater = popup.menuInflater
                inflater.inflate(R.menu.menu_dashboard_card, popup.menu)
                // Delete passes the card id to the listener and consumes the tap even when the id
                // or the listener is null. Any other menu item returns false, so that tap is not
                // consumed.
                popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                    when (item?.itemId) {
                        R.id.menu_dashboard_card_delete -> {
                            parentDashboardViewModel.card?.id?.let {
                                parentDashboardViewModel.listener?.didTapDeleteCard(it)
                            }
                            return@OnMenuItemClickListener true
                        } else -> return@OnMenuItemClickListener false
                    }
                })

                popup.show()
            }
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.item_dashboard_parent_overflow).visibility(false)
        }
    }
}
