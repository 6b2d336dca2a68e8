/*
 * Binds a GeneralMultilineWithListItemViewModel: a title, a subtitle and a percentage value, plus
 * up to two detail rows built from the first two entries of subItems. setupDetailView fills each
 * detail row from a GeneralMultilineWithListDetailItemViewModel, and entries after the second are
 * ignored. Text fields are set from the string and then from the resource id, so a resource id
 * wins when both are set, and a null field leaves the earlier text.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralMultilineWithListDetailItemViewModel
import com.valretro.app.viewmodel.base.GeneralMultilineWithListItemViewModel
import com.valretro.app.invisibility
import com.valretro.app.tintColor
import com.valretro.app.visibility

open class GeneralMultilineWithListItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    open fun bind(item: GeneralMultilineWithListItemViewModel) {
        item.title?.let { itemView.findViewById<TextView>(R.id.general_body_multiline_with_list_list_item_title).text = it }
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.general_body_multiline_with_list_list_item_title).setText(it) }
        item.subTitle?.let { itemView.findViewById<TextView>(R.id.general_body_multiline_with_list_list_item_subtitle).text = it }
        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.general_body_multiline_with_list_list_item_subtitle).setText(it) }
        item.percentage?.let { itemView.findViewById<TextView>(R.id.general_body_multiline_with_list_list_item_value).text = it }

        if (item.subItems.isNotEmpty()) {
            // First item
            val firstSubItem = item.subItems[0] as GeneralMultilineWithListDetailItemViewModel
            setupDetailView(itemView.findViewById(R.id.general_body_multiline_with_list_list_item_1), firstSubItem)

            // Second item
            if (item.subItems.size > 1) {
                val secondSubItem = item.subItems[1] as GeneralMultilineWithListDetailItemViewModel
                setupDetailView(itemView.findViewById(R.id.general_body_multiline_with_list_list_item_2), secondSubItem)
            }
        }

        // Row visibility is set after filling. With two or more subItems, both rows get true; with
        // one, only row 1 does; with none, both get false.
        itemView.findViewById<View>(R.id.general_body_multiline_with_list_list_item_1).visibility(!item.subItems.isNullOrEmpty() && item.subItems[0] != null)
        itemView.findViewById<View>(R.id.general_body_multiline_with_list_list_item_2).visibility(!item.subItems.isNullOrEmpty() && item.subItems.size > 1)
    }

    /**
     * Looks up children inside the given row view rather than itemView, so the same ids work for
     * both detail rows.
     */
    private fun setupDetailView(view: View, item: GeneralMultilineWithListDetailItemViewModel) {
        item.title?.let { view.findViewById<TextView>(R.id.general_list_item_multiline_with_list_detail_title).text = it }
        item.titleResId?.let { view.findViewById<TextView>(R.id.general_list_item_multiline_with_list_detail_title).setText(it) }
        view.findViewById<TextView>(R.id.general_list_item_multiline_with_list_detail_title).invisibility(item.title != null || item.titleResId != null)
        view.findViewById<TextView>(R.id.general_list_item_multiline_with_list_detail_value).visibility(item.value != null)
        item.value?.let { view.findViewById<TextView>(R.id.general_list_item_multiline_with_list_detail_value).text = it }
        // No visibility call is made for the icon here, and a null iconResId leaves the row's
        // earlier image.
        item.iconResId?.let {
            view.findViewById<AppCompatImageView>(R.id.general_list_item_multiline_with_list_detail_icon)?.let { _ ->
                view.findViewById<AppCompatImageView>(R.id.general_list_item_multiline_with_list_detail_icon).setImageResource(it)
                view.findViewById<AppCompatImageView>(R.id.general_list_item_multiline_with_list_detail_icon).tintColor(item.tintResId)
            }
        }
    }
}
