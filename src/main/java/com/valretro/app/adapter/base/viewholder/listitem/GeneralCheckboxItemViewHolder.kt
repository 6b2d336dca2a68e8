/*
 * Binds a checkbox row: after the base bind, the box shows the item's selected flag and each click
 * calls the item's method if one is set; selected is not written back here.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.CheckBox

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralCheckboxItemViewModel

class GeneralCheckboxItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralCheckboxItemViewModel) {
        super.bind(item)

        itemView.findViewById<CheckBox>(R.id.general_list_item_checkbox).isChecked = item.selected
        itemView.findViewById<CheckBox>(R.id.general_list_item_checkbox).setOnClickListener { item.method?.invoke() }
    }
}
