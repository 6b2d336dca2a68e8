/*
 * Binds an editable form row and checks each edit. bind fills the field and hint, sets the input
 * type, allowed digits and an emoji filter, then attaches a watcher built for this item. Each text
 * change goes through onTextChanged, which marks the item valid or not, shows or clears the
 * layout's error and may pass the text to the item's change callback. The Done action hands
 * non-empty text to the item's form method.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.R
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel

class GeneralFormEditItemViewHolder(val parent: ViewGroup, view: View) : GeneralItemViewHolder(view) {

    // The watcher of the item this row showed last: a rebound row drops it, or setText below would report to that item.
    private var watcher: TextWatcher? = null

    fun bind(item: GeneralFormEditItemViewModel) {
        watcher?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).removeTextChangedListener(it) }
        item.name?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).setText(it) }
        item.nameResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).setText(it) }
        item.hint?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).hint = it }
        item.hintResId?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).hint = itemView.context.getString(it) }

        // Built on each bind so its callbacks reach this item; the previous item's watcher was
        // detached above.
        watcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onTextChanged(item, p0)
            }
        }

        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).inputType = item.inputType
        // Set after inputType, because setting inputType swaps the field's key listener and would
        // drop the digit limit.
        if (item.digits != null) itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).keyListener =
            DigitsKeyListener.getInstance(item.digits)

        // Replaces any filters the view had, so the emoji filter is the only one left.
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).filters = arrayOf(EmojiFilter())
        // Listens only now: a new input type that makes the field single-line sets its text again, which is no edit.
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).addTextChangedListener(watcher)

        // Returns false so the action is not consumed and the keyboard's default Done handling
        // still runs.
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_edit).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && view.text.toString().isNotEmpty()) item.formMethod?.invoke(view.text.toString())
            false
        }
    }

    /**
     * Text is valid when non-empty and, if the item has a validator, the validator returns true.
     * With textChangedWhenEmpty false the callback sees only valid text; with it true it sees
     * every change, so clearing the field reports an empty string.
     */
    private fun onTextChanged(item: GeneralFormEditItemViewModel, p0: CharSequence?) {
        var isValid = (p0 != null && p0.isNotEmpty())

        if (isValid && item.isValidMethod != null) isValid = item.isValidMethod?.invoke(p0.toString()) == true

        if (isValid) {
            item.isValid = true
            // Clearing the message and then disabling the error removes both the text and the
            // space kept for it.
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).error = ""
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).isErrorEnabled = false

            if (!item.textChangedWhenEmpty) item.textChangedMethod?.invoke(p0.toString())
        } else {
            item.isValid = false
            item.error?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).error = it }
            item.errorResId?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).error = itemView.context.getString(it) }
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_layout).isErrorEnabled = true
        }

        if (item.textChangedWhenEmpty) item.textChangedMethod?.invoke(p0.toString())
    }
}
