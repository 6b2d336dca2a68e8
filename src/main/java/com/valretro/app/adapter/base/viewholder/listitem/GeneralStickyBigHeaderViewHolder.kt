/*
 * Binds a large sticky header row by setting its title from a string or a string resource.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel

class GeneralStickyBigHeaderViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralStickyBigHeaderItemViewModel) {
        super.bind(item)

        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_big_sticky_header_title).text = it
        }
        // This is written after the plain title, so the resource string wins when both are set.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_big_sticky_header_title).setText(it)
        }
    }

}
