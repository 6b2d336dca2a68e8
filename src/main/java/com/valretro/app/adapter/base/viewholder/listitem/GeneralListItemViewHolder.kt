/*
 * Binds a plain row whose icon is shown, set and optionally tinted from the item's resource ids.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.tintColor
import com.valretro.app.visibility
import com.valretro.app.viewmodel.base.GeneralItemViewModel

open class GeneralListItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    /**
     * This overrides the base bind, where the sibling holders add overloads, so it runs when
     * called through the base type.
     */
    override fun bind(item: GeneralItemViewModel) {
        super.bind(item)
        itemView.findViewById<AppCompatImageView>(R.id.general_list_item_icon).visibility(item.iconResId != null)
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_list_item_icon).setImageResource(it)
        }
        // With no tintResId, any tint the view already has is kept.
        item.tintResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_list_item_icon).tintColor(it)
        }
    }

}
