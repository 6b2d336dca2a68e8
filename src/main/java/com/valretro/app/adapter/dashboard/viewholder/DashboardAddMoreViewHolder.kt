/*
 * Binds the dashboard "add more" card: it sets the title from an optional string resource and
 * makes the floating button run the item's optional action.
 */
package com.valretro.app.adapter.dashboard.viewholder

import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardAddMoreViewHolder(view: View) : GeneralItemViewHolder(view) {

    override fun bind(item: GeneralItemViewModel) {
        super.bind(item)
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_add_more_title).setText(it)
        }
        // item.method is read when the click happens, so a null action makes the click do nothing.
        itemView.findViewById<FloatingActionButton>(R.id.card_dashboard_add_more_button).setOnClickListener { item.method?.invoke() }
    }
}
