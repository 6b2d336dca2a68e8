/*
 * Lets the dashboard list reorder cards by dragging. getMovementFlags decides which rows can be
 * dragged, and onMove swaps two adapter items, tells the adapter about the move and reports the
 * change to the DashboardListener. Swiping is switched off, so onSwiped does nothing.
 */
package com.valretro.app.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.dashboard.ParentDashboardAdapter
import com.valretro.app.fragment.logged.dashboard.DashboardListener
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.dashboard.ParentDashboardViewModel
import java.util.Collections

class DashboardDragAndDropItemTouchHelperCallback(val adapter: ParentDashboardAdapter, val listener: DashboardListener) : ItemTouchHelper.SimpleCallback(
    0, 0
) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Only items of the same view type can be swapped
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }

        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        // Both items are read before the swap, so fromItem stays the dragged card and toItem the
        // card it displaced. Each item must be a ParentDashboardViewModel or the cast throws.
        val fromItem = adapter.items[fromPosition] as ParentDashboardViewModel
        val toItem = adapter.items[toPosition] as ParentDashboardViewModel

        Collections.swap(adapter.items, fromPosition, toPosition)
        adapter.notifyItemMoved(fromPosition, toPosition)

        // Notify the listener of the moved card and its new sequence number
        safeLet(fromItem.card?.id, toItem.card?.sequenceNumber) { cardId, sequenceNumber ->
            listener.didMoveCard(cardId, sequenceNumber)
        }

        return true
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Rows of view type 2 or 3 get no drag flags and stay fixed. The zero flags passed to the
        // constructor are unused because this override replaces them.
        val dragFlags = if (viewHolder.itemViewType == 2 || viewHolder.itemViewType == 3) {
            0
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
        }

        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

}
