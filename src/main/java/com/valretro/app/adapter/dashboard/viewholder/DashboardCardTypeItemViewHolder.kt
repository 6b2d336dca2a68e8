/*
 * Binds a card-type selector row from the item's cardType. The image is set only when an image
 * resource exists. The title comes from a string resource when one exists, and otherwise falls
 * back to the card type's toString text.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.DashboardCardTypeItemViewModel

/**
 * Dashboard card type item selector
 */
class DashboardCardTypeItemViewHolder constructor(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: DashboardCardTypeItemViewModel) {
        super.bind(item)

        // When imageResId is null, the image view keeps whatever drawable it already had.
        item.cardType.imageResId?.let { imageResId ->
            itemView.findViewById<AppCompatImageView>(com.valretro.app.R.id.dashboard_card_type_item_img).setImageResource(imageResId)
        }

        // setText returns Unit, which is non-null, so the run branch fires only when titleResId is
        // null.
        item.cardType.titleResId?.let { titleResId ->
            itemView.findViewById<TextView>(com.valretro.app.R.id.dashboard_card_type_item_text).setText(titleResId)
        } ?: kotlin.run {
            itemView.findViewById<TextView>(com.valretro.app.R.id.dashboard_card_type_item_text).text = item.cardType.toString()
        }
    }

}
