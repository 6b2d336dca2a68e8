/*
 * Binds a restore card, setting its title from a resource and making the whole item call the view
 * model's method on tap.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralRestoreItemViewModel

class CardRestoreViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralRestoreItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_restore_title).setText(it) }

        // Set even when method is null; such a click does nothing.
        itemView.setOnClickListener { item.method?.invoke() }
    }
}
