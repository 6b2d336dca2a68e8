/*
 * Binds a header row after the base binding, setting the header title from plain text or a string
 * resource.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

class GeneralHeaderViewHolder(val view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralHeaderItemViewModel) {
        // The base bind sets the shared title and click handling.
        super.bind(item)

        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_header_title).text = it
        }

        // Applied after the plain title, so the resource text wins when both are set.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_header_title).setText(it)
        }

    }
}
