/*
 * Adds a trailing image button to the dual-row binding, setting its icon when buttonIconResId is
 * present and running buttonMethod on each tap.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralDualButtonItemViewModel

class GeneralDualButtonItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: GeneralDualButtonItemViewModel) {
        super.bind(item)

        item.buttonIconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.card_dual_button_btn).setImageResource(it)
        }

        // The click is wired even when buttonMethod is null; the safe call then makes the tap do
        // nothing.
        itemView.findViewById<AppCompatImageView>(R.id.card_dual_button_btn).clicks().subscribe {
            item.buttonMethod?.invoke()
        }
    }
}
