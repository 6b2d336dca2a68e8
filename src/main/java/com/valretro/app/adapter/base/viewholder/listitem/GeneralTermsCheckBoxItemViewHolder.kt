/*
 * Fills a terms card with an optional title, an optional message and a checkbox label, and hides
 * the title or message when the item gives neither form of it. The checkbox state is kept in step
 * with the item: a click writes the new state onto the item before calling its select callback, so
 * a later bind restores it.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralTermsCheckBoxItemViewModel
import com.valretro.app.visibility

class GeneralTermsCheckBoxItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralTermsCheckBoxItemViewModel) {
        super.bind(item)

        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_title).setText(it) }
        // Set after the resource, so a plain title wins when the item has both; the same holds for
        // the message and the checkbox label.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_title).text = it }

        itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_title)
            .visibility(item.titleResId != null || item.title != null)

        item.messageResId?.let { itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_message).setText(it) }
        item.message?.let { itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_message).text = it }

        itemView.findViewById<TextView>(R.id.card_item_terms_checkbox_message)
            .visibility(item.messageResId != null || item.message != null)

        item.acceptTermsMessageResId?.let { itemView.findViewById<CheckBox>(R.id.card_item_terms_checkbox_checkbox).setText(it) }
        item.acceptTermsMessage?.let { itemView.findViewById<CheckBox>(R.id.card_item_terms_checkbox_checkbox).text = it }

        itemView.findViewById<CheckBox>(R.id.card_item_terms_checkbox_checkbox).isChecked = item.selected

        // Runs after the box has toggled, so isChecked already holds the new state.
        itemView.findViewById<CheckBox>(R.id.card_item_terms_checkbox_checkbox).setOnClickListener {
            val checked = itemView.findViewById<CheckBox>(R.id.card_item_terms_checkbox_checkbox).isChecked
            item.selected = checked
            item.selectMethod(checked)
        }

    }

}
