/*
 * Binds an editable form row with an optional prefix and postfix beside the field, and checks each
 * edit as the plain edit row does. bind detaches and forgets the previous watcher, fills the field
 * and hint, sets the emoji filter, input type and digits, then attaches a new watcher for this
 * item. Prefix and postfix boxes get their own emoji filter and text, and each is shown only when
 * the item has that part. onTextChanged sets the item's validity and the layout's error, and calls
 * the change callback.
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
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.visibility

class GeneralFormEditPrePostFixItemViewHolder(val parent: ViewGroup, view: View) : GeneralItemViewHolder(view) {

    private var textWatcher: TextWatcher? = null

    fun bind(item: GeneralFormEditPrePostfixItemViewModel) {
        // Detached before setText so filling the field for this item is not reported to the last
        // item shown.
        textWatcher?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).removeTextChangedListener(it) }
        textWatcher = null
        item.name?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).setText(it) }
        item.nameResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).setText(it) }
        item.hint?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).hint = it }
        item.hintResId?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).hint = itemView.context.getString(it) }

        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).filters = arrayOf(EmojiFilter())
        val inputTypeVal: Int? = item.inputType
        // Set before the watcher is added, so any text reset this causes is not taken as an edit.
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).inputType = item.inputType

        // After inputType, since setting inputType replaces the key listener and would undo the
        // digit limit.
        if (item.digits != null) itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).keyListener =
            DigitsKeyListener.getInstance(item.digits)

        val watcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onTextChanged(item, p0)
            }
        }
        textWatcher = watcher
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).addTextChangedListener(watcher)

        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_prefix).filters = arrayOf(EmojiFilter())
        // Unlike name and hint, the resource is applied first and the literal second, so here a
        // literal prefix wins when both are set.
        item.prefixResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_prefix).setText(it) }
        item.prefix?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_prefix).setText(it) }

        // Each side box is shown only if the item gives that part in either form.
        if (item.prefix == null && item.prefixResId == null) {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_prefix_layout).visibility(false)
        } else {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_prefix_layout).visibility(true)
        }

        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_postfix).filters = arrayOf(EmojiFilter())
        item.postfixResId?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_postfix).setText(it) }
        // Same order as the prefix: a literal postfix overrides a resource one.
        item.postfix?.let { itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_postfix).setText(it) }

        if (item.postfix == null && item.postfixResId == null) {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_postfix_layout).visibility(false)
        } else {
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_postfix_layout).visibility(true)
        }

        // Fires the form method only for Done with non-empty text; returning false leaves the
        // keyboard's default handling in place.
        itemView.findViewById<TextInputEditText>(R.id.card_item_form_edit_unit_edit).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && view.text.toString().isNotEmpty()) item.formMethod?.invoke(view.text.toString())
            false
        }
    }

    /**
     * Example: with a validator that accepts only digits and textChangedWhenEmpty false, typing
     * "12" marks the item valid, clears the error and calls the callback with "12". Typing "1a"
     * marks it invalid, shows the item's error (resource text winning over the literal) and skips
     * the callback.
     */
    private fun onTextChanged(item: GeneralFormEditPrePostfixItemViewModel, p0: CharSequence?) {
        var isValid = (p0 != null && p0.isNotEmpty())

        if (isValid && item.isValidMethod != null) isValid = item.isValidMethod?.invoke(p0.toString()) == true

        if (isValid) {
            item.isValid = true
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).error = ""
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).isErrorEnabled = false

            if (!item.textChangedWhenEmpty) item.textChangedMethod?.invoke(p0.toString())
        } else {
            item.isValid = false
            item.error?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).error = it }
            item.errorResId?.let { itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).error = itemView.context.getString(it) }
            itemView.findViewById<TextInputLayout>(R.id.card_item_form_edit_unit_layout).isErrorEnabled = true
        }

        if (item.textChangedWhenEmpty) item.textChangedMethod?.invoke(p0.toString())
    }
}
