/*
 * Binds a message card's title from a GeneralMessageItemViewModel, using a string resource or a
 * plain string.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel

class CardMessageViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralMessageItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_message_title).setText(it) }
        // Set after the resource id, so a non-null title replaces the resource text.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_message_title).text = it }
    }
}
