/*
 * Binds a form row that acts on taps rather than on typing. The field, hint and postfix are filled
 * from the item, the postfix box is shown only when the item has a postfix, and taps on the layout
 * or the field call the item's form method. For each of name, hint and postfix, the literal is
 * applied first and the resource id second, so the resource wins when both are set.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.visibility

class GeneralFormClickableItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralFormClickableItemViewModel) {
        item.name?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_edit).setText(it) }
        item.nameResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_edit).setText(it) }
        item.hint?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_layout).hint = it }
        item.hintResId?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_layout).hint = itemView.context.getString(it) }
        item.postfix?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_postfix).setText(it) }
        item.postfixResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_postfix).setText(it) }

        // Either kind of postfix counts; with neither, the postfix layout is hidden so the row
        // shows no empty postfix box.
        if (item.postfix == null && item.postfixResId == null) {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_postfix_layout).visibility(false)
        } else {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_postfix_layout).visibility(true)
        }

        if (item.formMethod != null) {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_layout).clicks()
                .subscribe { item.formMethod?.invoke() }
        } else {
            // clicks() works by installing a click listener on the view, so clearing it here stops
            // a recycled row from still calling an earlier item's method.
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_clickable_layout).setOnClickListener(null)
        }
        if (item.formMethod != null) {
            itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_edit).clicks().subscribe { item.formMethod?.invoke() }
        } else {
            itemView.findViewById<TextInputEditText>(R.id.card_item_form_clickable_edit).setOnClickListener(null)
        }
    }
}
