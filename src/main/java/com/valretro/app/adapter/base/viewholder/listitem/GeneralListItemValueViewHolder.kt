/*
 * Binds a row with a title and a separate value text from a GeneralValueItemViewModel.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class GeneralListItemValueViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralValueItemViewModel) {
        super.bind(item)
        // If both title sources are set, titleResId is written last and wins.
        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_value_title).text = it
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_value_title).setText(it)
        }
        // A null value leaves the value view untouched rather than clearing it.
        item.value?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_value_value).text = it
        }
    }
}
