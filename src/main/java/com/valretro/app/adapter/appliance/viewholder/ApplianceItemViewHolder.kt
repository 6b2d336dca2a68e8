/*
 * Fills one appliance card from an ApplianceItemViewModel. It sets the title, icon, ticker icon,
 * an optional sticker, a value text and a click handler. bind looks up each view by id on every
 * call and sets it in place. Parts guarded by a null check keep their previous state when the
 * model field is null.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.appliance.itemview.ApplianceItemViewModel
import com.valretro.app.visibility

class ApplianceItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: ApplianceItemViewModel) {
        // The literal title takes priority, and subTitleResId is used only when title is null. If
        // both are null, the title view keeps whatever text it already had.
        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_appliance_title).text = it
        } ?: item.subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.card_appliance_title).setText(it)
        }

        item.iconResId?.let {
            // The safe call lets a layout without this icon view bind without error. A null
            // iconResId leaves the current image untouched.
            itemView.findViewById<AppCompatImageView>(R.id.card_appliance_icon)?.setImageResource(it)
        }

        val tickerView: AppCompatImageView = itemView.findViewById(R.id.card_appliance_ticker_icon)
        // The ticker icon and the animation flag go straight to the inherited showTicker.
        showTicker(tickerView, item.tickerIconResId, item.animateTicker)

        // The sticker is hidden first, then shown again only when showSticker is non-null, using
        // that value as the flag.
        itemView.findViewById<TextView>(R.id.card_appliance_sticker).visibility(false)
        item.showSticker?.let {
            itemView.findViewById<TextView>(R.id.card_appliance_sticker).visibility(item.showSticker)
        }

        // The value view is hidden, filled and shown within the same pass, so it always ends
        // visible.
        itemView.findViewById<TextView>(R.id.card_appliance_value).visibility(false)
        val value = item.value()
        itemView.findViewById<TextView>(R.id.card_appliance_value).text = value
        itemView.findViewById<TextView>(R.id.card_appliance_value).visibility(true)

        // Clicks
        item.method?.let {
            RxView.clicks(itemView).subscribe {
                // item.method is read when the click happens, not when bind subscribes.
                item.method?.invoke()
            }
        }
    }
}
