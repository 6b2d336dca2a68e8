/*
 * Binds a card row with a title, an optional message, an optional icon and an optional click
 * action from a GeneralCardIconItemViewModel; each text field takes either a resource id or a
 * string.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel
import com.valretro.app.visibility

open class CardIconItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: GeneralCardIconItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_item_icon_title).setText(it) }
        // The string is applied after the resource id, so it wins when both are set.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_item_icon_title).text = it }

        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.card_item_icon_message).setText(it) }
        item.subTitle?.let { itemView.findViewById<TextView>(R.id.card_item_icon_message).text = it }
        // The message view's visibility follows whether either message source is present; with
        // both null it receives false.
        itemView.findViewById<TextView>(R.id.card_item_icon_message).visibility(item.subTitleResId != null || item.subTitle != null)

        // The icon view is optional in some layouts
        if (item.iconResId != null && itemView.findViewById<AppCompatImageView>(R.id.card_item_icon_icon) != null)
            itemView.findViewById<AppCompatImageView>(R.id.card_item_icon_icon).setImageResource(item.iconResId!!)

        if (item.method != null)
            // Each click event from the RxBinding stream calls the item's method.
            itemView.clicks().subscribe { item.method?.invoke() }
    }
}
