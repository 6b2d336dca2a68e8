/*
 * Binds a selectable row: a title, a check mark driven by item.selected, and an icon shown only
 * when iconResId is set.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.invisibility
import com.valretro.app.visibility
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class GeneralListItemSelectionViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralSelectionItemViewModel) {
        super.bind(item)
        // When both title and titleResId are set, the resource string wins because it is written
        // last.
        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_selection_title).text = it
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_selection_title).setText(it)
        }
        itemView.findViewById<ImageView>(R.id.general_list_item_selection_check).invisibility(item.selected)
        // The elvis branch runs when iconResId is null and hides the icon, so a reused row does
        // not keep an earlier image visible.
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_list_item_selection_icon).visibility(true)
            itemView.findViewById<AppCompatImageView>(R.id.general_list_item_selection_icon).setImageResource(it)
        } ?: itemView.findViewById<AppCompatImageView>(R.id.general_list_item_selection_icon).visibility(false)
    }
}
