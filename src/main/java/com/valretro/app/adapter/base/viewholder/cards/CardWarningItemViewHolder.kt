/*
 * Binds a warning card: title and message each from a resource or a string, an icon when both the
 * id and its view exist, and an optional action button whose taps call buttonMethod.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.visibility

open class CardWarningItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralWarningItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_item_warning_title).setText(it) }
        // Strings are applied after resource ids, so they win when both are given.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_item_warning_title).text = it }

        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.card_item_warning_message).setText(it) }
        item.subTitle?.let { itemView.findViewById<TextView>(R.id.card_item_warning_message).text = it }

        // The icon view is optional in some layouts
        if (item.iconResId != null && itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon) != null)
            itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).setImageResource(item.iconResId!!)

        // Button visibility follows buttonResId alone; a buttonMethod without a label still gets
        // false.
        itemView.findViewById<Button>(R.id.card_item_warning_button).visibility(item.buttonResId != null)
        item.buttonResId?.let { itemView.findViewById<Button>(R.id.card_item_warning_button).setText(it) }
        // Subscribed on every bind whether or not a button label or buttonMethod exists; with a
        // null buttonMethod the tap does nothing.
        itemView.findViewById<Button>(R.id.card_item_warning_button).clicks().subscribe { item.buttonMethod?.invoke() }
    }
}
