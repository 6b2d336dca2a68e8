/*
 * Binds a warning card whose title and button label come from string resources and whose button
 * runs the item's optional method.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardWarningCardItemViewModel

class DashboardWarningCardItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: DashboardWarningCardItemViewModel) {
        // titleResId!! throws NullPointerException when the view model has no title resource.
        // Unlike the other item holders, this bind does not call super.bind.
        itemView.findViewById<TextView>(R.id.card_dashboard_warning_title).setText(item.titleResId!!)
        itemView.findViewById<Button>(R.id.card_dashboard_warning_button).setText(item.buttonResId)

        // When method is null, a tap does nothing.
        itemView.findViewById<Button>(R.id.card_dashboard_warning_button).clicks().subscribe {
            item.method?.invoke()
        }
    }
}
