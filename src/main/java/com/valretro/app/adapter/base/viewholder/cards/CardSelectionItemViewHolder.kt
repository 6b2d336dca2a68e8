/*
 * Binds one row of a dual-selection card: title and subtitle from string resources, a tap handler,
 * and a check mark driven by the item's selected flag.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.visibility

class CardSelectionItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralDualSelectionItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_list_item_dual_selection_title).setText(it) }
        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.card_list_item_dual_selection_subtitle).setText(it) }

        // Clicks are subscribed only when a method exists.
        if (item.method != null)
            itemView.clicks().subscribe { item.method?.invoke() }

        // A null selected counts as unselected, so the check mark's visibility gets false.
        itemView.findViewById<ImageView>(R.id.card_list_item_dual_selection_check).visibility(item.selected ?: false)
    }
}
