/*
 * Binds a GeneralFormPrimaryButtonItemViewModel to a single button: the label comes from title or
 * titleResId, the enabled state from enabled, and taps go to the model's method.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.Button

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel

class GeneralFormPrimaryButtonItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralFormPrimaryButtonItemViewModel) {
        item.title?.let { itemView.findViewById<Button>(R.id.card_item_form_primary_button_button).text = it }
        item.titleResId?.let { itemView.findViewById<Button>(R.id.card_item_form_primary_button_button).setText(it) }
        // item.method is read at click time, so a null method turns the tap into a no-op.
        itemView.findViewById<Button>(R.id.card_item_form_primary_button_button).clicks().subscribe { item.method?.invoke() }
        // A null enabled leaves the button's current enabled state unchanged.
        item.enabled?.let { itemView.findViewById<Button>(R.id.card_item_form_primary_button_button).isEnabled = it }
    }
}
