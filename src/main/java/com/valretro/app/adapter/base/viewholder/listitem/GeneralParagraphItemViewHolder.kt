/*
 * Binds a paragraph row: its text, an optional text colour and an optional gravity, each taken
 * from the item only when set.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.textColor
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class GeneralParagraphItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralParagraphItemViewModel) {
        super.bind(item)
        // Every write is skipped when the layout has no paragraph view, so this holder works with
        // layouts that lack it.
        itemView.findViewById<TextView>(R.id.general_list_item_paragraph)?.let { _ ->
            item.title?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_paragraph).text = it
            }
            // titleResId is written after title, so it wins when both are set.
            item.titleResId?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_paragraph).setText(it)
            }
            item.textColorResId?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_paragraph).textColor(it)
            }
            // The stored value is used directly as TextView gravity flags.
            item.gravity?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_paragraph).gravity = it
            }
        }
    }
}
