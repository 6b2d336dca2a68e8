/*
 * Binds a completion card that shows a title, subtitle and image from resource ids, plus yes and
 * no buttons. Each button's click stream calls the matching optional callback on the item. A null
 * callback turns the tap into a no-op, while the click subscription itself is still made.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCompleteP1S1ItemViewModel

/**
 * Dashboard item with a yes and a no action
 *
 */
class DashboardCompleteP1S1ItemViewHolder constructor(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: DashboardCompleteP1S1ItemViewModel) {
        super.bind(item)

        // titleResId, subTitleResId and imageResId are passed straight to the views, so each must
        // name an existing resource of the right kind.
        itemView.findViewById<TextView>(com.valretro.app.R.id.card_dashboard_complete_p1s1_title).setText(item.titleResId)
        itemView.findViewById<TextView>(com.valretro.app.R.id.card_dashboard_complete_p1s1_subtitle).setText(item.subTitleResId)
        itemView.findViewById<AppCompatImageView>(com.valretro.app.R.id.card_dashboard_complete_p1s1_image).setImageResource(item.imageResId)

        // clicks() emits once per tap, and each emission invokes yesMethod, if set, at that
        // moment.
        itemView.findViewById<AppCompatButton>(com.valretro.app.R.id.card_dashboard_complete_p1s1_btn_yes).clicks()
            .subscribe {
                item.yesMethod?.invoke()
            }

        itemView.findViewById<AppCompatButton>(com.valretro.app.R.id.card_dashboard_complete_p1s1_btn_no).clicks()
            .subscribe {
                item.noMethod?.invoke()
            }
    }

}
