/*
 * Sets the title of a disclosure row from either a raw title or a string resource.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel

class GeneralDisclosureItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralDisclosureItemViewModel) {
        super.bind(item)

        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_disclosure_title).setText(it)
        }

        // This runs after the raw title, so when both are set the resource text is the one that
        // shows.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_disclosure_title).setText(it)
        }
    }
}
