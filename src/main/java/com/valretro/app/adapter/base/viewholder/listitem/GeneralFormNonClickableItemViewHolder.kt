/*
 * Fills a read-only form row: the edit field gets its text from the item's name or name resource,
 * and the surrounding input layout gets its hint from the hint or hint resource; a null value
 * leaves that view unchanged.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel

class GeneralFormNonClickableItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralFormNonClickableItemViewModel) {
        item.name?.let {
            itemView.findViewById<TextInputEditText>(R.id.card_item_form_non_clickable_edit).setText(it)
        }
        // Runs after the plain name, so when both are set the resource text is what shows.
        item.nameResId?.let {
            itemView.findViewById<TextInputEditText>(R.id.card_item_form_non_clickable_edit).setText(it)
        }
        item.hint?.let {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_non_clickable_layout).hint = it
        }
        item.hintResId?.let {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_non_clickable_layout).hint = itemView.context.getString(it)
        }
    }
}
