/*
 * Binds a card with an optional title, message and button, and hides each part when the view model
 * gives nothing for it. Button clicks call the view model's method.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.visibility

class CardButtonTextViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralButtonTextItemViewModel) {
        item.titleResId?.let { titleResId ->
            itemView.findViewById<TextView>(R.id.card_button_text_title).setText(titleResId)
        }

        // If both a resource id and a plain title are given, the plain title wins because it is
        // set second.
        item.title?.let { title ->
            itemView.findViewById<TextView>(R.id.card_button_text_title).text = title
        }

        // Either source is enough to show the title.
        if (item.titleResId != null || item.title != null) {
            itemView.findViewById<TextView>(R.id.card_button_text_title).visibility(true)
        } else {
            itemView.findViewById<TextView>(R.id.card_button_text_title).visibility(false)
        }

        item.messageResId?.let { messageResId ->
            itemView.findViewById<TextView>(R.id.card_button_text_message).setText(messageResId)
        }

        // As with the title, a plain message overrides messageResId when both are present.
        item.message?.let { message ->
            itemView.findViewById<TextView>(R.id.card_button_text_message).text = message
        }

        if (item.messageResId != null || item.message != null) {
            itemView.findViewById<TextView>(R.id.card_button_text_message).visibility(true)
        } else {
            itemView.findViewById<TextView>(R.id.card_button_text_message).visibility(false)
        }

        // Only buttonResId makes the button visible.
        itemView.findViewById<Button>(R.id.card_button_text_button).visibility(item.buttonResId != null)

        item.buttonResId?.let { buttonResId ->
            itemView.findViewById<Button>(R.id.card_button_text_button).setText(buttonResId)
        }

        // The enabled state is applied even when the button is hidden.
        itemView.findViewById<Button>(R.id.card_button_text_button).isEnabled = item.buttonEnabled

        itemView.findViewById<Button>(R.id.card_button_text_button).clicks().subscribe {
            // method is read at click time, so a null method turns the click into a no-op.
            item.method?.invoke()
        }
    }

}
