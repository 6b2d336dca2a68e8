/*
 * Binds the add tile on the parent dashboard, a plain RecyclerView holder that shows a title and
 * makes the whole row tappable.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.dashboard.ParentDashboardAddViewModel

class ParentDashboardAddViewHolder(view: View): RecyclerView.ViewHolder(view) {

    fun bind(item: ParentDashboardAddViewModel) {
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.item_dashboard_parent_add_title).setText(it)
        }

        // apply returns method itself, so the elvis branch runs only when method is null. It then
        // clears any click handler left from a previous binding.
        item.method?.apply {
            itemView.clicks().subscribe {
                this()
            }
        } ?: itemView.setOnClickListener(null)
    }
}
