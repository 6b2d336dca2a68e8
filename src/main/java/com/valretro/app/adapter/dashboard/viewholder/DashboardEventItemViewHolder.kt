/*
 * Binds an event card from optional resource ids for the title, icon and message. Each view is
 * updated only when its id is non-null, so a null id leaves that view as it was. The message
 * view's visibility depends on either subTitleResId or subTitle being present.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.adapter.base.viewholder.cards.CardIconItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEventItemViewModel
import com.valretro.app.visibility

/**
 * Dashboard item for events
 */
open class DashboardEventItemViewHolder(view: View) : CardIconItemViewHolder(view) {

    fun bind(item: DashboardEventItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(com.valretro.app.R.id.card_item_icon_title).setText(it) }
        // The icon view is looked up and checked for null before use, so a layout without it skips
        // the icon.
        item.iconResId?.let { if (itemView.findViewById<AppCompatImageView>(com.valretro.app.R.id.card_item_icon_icon) != null) itemView.findViewById<AppCompatImageView>(com.valretro.app.R.id.card_item_icon_icon).setImageResource(it) }
        item.subTitleResId?.let { itemView.findViewById<TextView>(com.valretro.app.R.id.card_item_icon_message).setText(it) }
        // subTitle counts toward visibility, but this method writes text only from subTitleResId.
        itemView.findViewById<TextView>(com.valretro.app.R.id.card_item_icon_message).visibility(item.subTitleResId != null || item.subTitle != null)
    }

}
