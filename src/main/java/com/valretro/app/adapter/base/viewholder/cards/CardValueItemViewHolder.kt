/*
 * Extends the dual-item binding with a value text view that is bound from a resource id.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.visibility

open class CardValueItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {
    fun bind(item: GeneralValueItemViewModel) {
        super.bind(item)
        // With a valueResId the view gets visibility true and that text; with null it gets false
        // and keeps whatever text it had.
        item.valueResId?.let { itemView.findViewById<TextView>(R.id.card_value_item_value).visibility(true); itemView.findViewById<TextView>(R.id.card_value_item_value).setText(it) } ?: run { itemView.findViewById<TextView>(R.id.card_value_item_value).visibility(false) }
    }
}
