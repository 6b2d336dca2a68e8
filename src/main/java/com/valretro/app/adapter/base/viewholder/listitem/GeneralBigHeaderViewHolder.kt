/*
 * Binds a big header row: after the base bind, the title takes the literal string and then the
 * resource id, so the resource text wins when both are set.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel

class GeneralBigHeaderViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralBigHeaderItemViewModel) {
        super.bind(item)

        item.title?.let { itemView.findViewById<TextView>(R.id.general_list_item_big_header_title).text = it }
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.general_list_item_big_header_title).setText(it) }
    }
}
