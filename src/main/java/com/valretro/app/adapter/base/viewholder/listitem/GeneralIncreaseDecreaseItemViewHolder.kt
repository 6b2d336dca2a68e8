/*
 * Binds a row with a number control. The title and subtitle come only from string resources and
 * are hidden without them. The control shows the item's number, and each value the control reports
 * goes to the item's change method. The base bind is not called.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.view.IncreaseDecreaseControlView
import com.valretro.app.viewmodel.base.GeneralIncreaseDecreaseItemViewModel
import com.valretro.app.visibility

class GeneralIncreaseDecreaseItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralIncreaseDecreaseItemViewModel) {
        // Visibility follows the resource ids alone, so a row without them hides these views even
        // if they still hold text from an earlier bind.
        itemView.findViewById<TextView>(R.id.general_list_item_increase_decrease_title).visibility(item.titleResId != null)
        itemView.findViewById<TextView>(R.id.general_list_item_increase_decrease_subtitle).visibility(item.descriptionResId != null)

        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_increase_decrease_title).setText(it)
        }
        item.descriptionResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_increase_decrease_subtitle).setText(it)
        }

        itemView.findViewById<IncreaseDecreaseControlView>(R.id.general_list_item_increase_decrease_control).value = item.number
        itemView.findViewById<IncreaseDecreaseControlView>(R.id.general_list_item_increase_decrease_control).control {
            item.numberChangedMethod.invoke(it)
        }
    }
}
