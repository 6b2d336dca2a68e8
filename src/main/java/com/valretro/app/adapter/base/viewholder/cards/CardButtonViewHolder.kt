/*
 * Binds a card with one button whose label comes from the view model and whose clicks fire the
 * model's callbacks.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel

class CardButtonViewHolder(view: View) : GeneralItemViewHolder(view) {

    @SuppressLint("RestrictedApi")
    fun bind(item: GeneralButtonItemViewModel) {
        item.title?.let { title ->
            itemView.findViewById<Button>(R.id.card_button_button).text = title
        }

        // The resource title is set after the plain one, so it overrides the plain title when both
        // exist.
        item.titleResId?.let { titleResId ->
            itemView.findViewById<Button>(R.id.card_button_button).setText(titleResId)
        }

        itemView.findViewById<Button>(R.id.card_button_button).clicks().subscribe {
            // On each click, every callback that is set runs, the device callback first and then
            // the retry callback.
            item.methodButtonClick?.invoke(item.device)
            item.methodButtonRetryClick?.invoke()
        }
    }

}
