/*
 * Turns taps on the promotion card's button into calls of the bound view model's optional
 * callback. With no callback set, a tap does nothing.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.Button
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEVLinePromotionViewModel

class DashboardEVLinePromotionViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: DashboardEVLinePromotionViewModel) {
        itemView.findViewById<Button>(R.id.card_dashboard_ev_line_production_btn).clicks()
            .subscribe {
                // The callback is read at tap time, so a later change to item.method is picked up.
                item.method?.invoke()
            }
    }
}
