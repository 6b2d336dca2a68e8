/*
 * Binds a destructive-action card with a title, where a click anywhere on the card passes the
 * item's id to destructiveMethod.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel

class CardDestructiveViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralDestructiveItemViewModel) {
        item.titleResId?.let { titleResId ->
            itemView.findViewById<TextView>(R.id.card_destructive_title).setText(titleResId)
        }
        // The plain title overrides the resource title when both are set.
        item.title?.let { title ->
            itemView.findViewById<TextView>(R.id.card_destructive_title).text = title
        }

        // setOnClickListener replaces the listener from any earlier bind. A null destructiveMethod
        // makes the click do nothing.
        itemView.setOnClickListener {
            item.destructiveMethod?.invoke(item.id)
        }
    }

}
