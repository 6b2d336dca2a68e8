/*
 * Binds a GeneralDualValueItemViewModel to a row with a title, a subtitle, two value texts and an
 * optional icon, after the shared binding in GeneralItemViewHolder.bind. Each text is first set
 * from its string and then from its resource id, so when both are present the resource text is
 * what stays. A null field leaves the view's earlier text in place.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.tintColor
import com.valretro.app.visibility

open class GeneralDualValueItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralDualValueItemViewModel) {
        super.bind(item)

        item.title?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_title).text = it }
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_title).setText(it) }
        item.subTitle?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle).text = it }
        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle).setText(it) }

        // Subtitle visibility depends on whether either subtitle source is non-null, no matter
        // which one supplied the text.
        itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle)?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle).visibility(item.subTitle != null || item.subTitleResId != null) }
        item.titleValue?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_title_value).text = it }
        item.subTitleValue?.let { itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle_value).text = it }

        // Icon visibility depends on iconResId alone. tintResId goes to tintColor as it stands,
        // including null.
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_icon).visibility(item.iconResId != null)
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_icon)?.let { _ ->
                itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_icon).setImageResource(it)
                itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_icon).tintColor(item.tintResId)
            }
        }
    }
}
