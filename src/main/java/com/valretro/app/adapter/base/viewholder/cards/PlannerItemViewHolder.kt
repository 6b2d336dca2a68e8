/*
 * Binds a planner card by passing the item's blocks to the PlannerTimelineView in its layout; no
 * other view is touched.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.view.PlannerTimelineView
import com.valretro.app.viewmodel.dashboard.itemview.PlannerItemViewModel

class PlannerItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: PlannerItemViewModel) {
        itemView.findViewById<PlannerTimelineView>(R.id.view_planner_time_line).updatePlannerTimelineBlocks(item.blocks)
    }
}
