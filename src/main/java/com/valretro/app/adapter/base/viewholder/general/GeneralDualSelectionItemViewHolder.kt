/*
 * Shows a check mark on a dual row when the item is selected, on top of the base dual binding.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.ImageView
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.visibility

class GeneralDualSelectionItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {
    fun bind(item: GeneralDualSelectionItemViewModel) {
        super.bind(item)

        // A null selected counts as not selected.
        itemView.findViewById<ImageView>(R.id.general_list_item_dual_selection_check).visibility(item.selected ?: false)
    }
}
