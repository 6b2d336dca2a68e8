/*
 * Binds a delete-style card row: it puts a title into the row's text view and makes taps on the
 * delete icon run the item's deleteMethod callback.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.CardDeleteItemViewModel

class CardDeleteItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    /**
     * If both title and titleResId are set, the resource id wins because it is applied second;
     * with neither, the text view keeps its previous text.
     */
    fun bind(item: CardDeleteItemViewModel) {
        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_item_delete_title).text = it
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_item_delete_title).setText(it)
        }

        itemView.findViewById<AppCompatImageView>(R.id.card_item_delete_icon).clicks().subscribe {
            item.deleteMethod?.invoke()
        }
    }
}
