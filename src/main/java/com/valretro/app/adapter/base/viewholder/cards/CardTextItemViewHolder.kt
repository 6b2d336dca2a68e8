/*
 * Fills a text card's single text view from a GeneralTextItemViewModel, taking a resource id or a
 * plain string.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralTextItemViewModel

class CardTextItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralTextItemViewModel) {
        item.textResId?.let { itemView.findViewById<TextView>(R.id.card_text_text).setText(it) }
        // Applied last, so a non-null text overrides the resource text.
        item.text?.let { itemView.findViewById<TextView>(R.id.card_text_text).text = it }
    }
}
