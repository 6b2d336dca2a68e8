/*
 * Fills a card's title, message and button text from optional resource ids, and sends button
 * clicks to the item's destructiveMethod with the item id. A null title or message id leaves that
 * view untouched, so it keeps whatever text it already had.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchClearDataItemViewModel
import com.valretro.app.visibility

class HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: HomeControlDeviceDetailValretroSwitchClearDataItemViewModel) {
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_button_text_title).setText(it)
        }

        item.messageResId?.let {
            itemView.findViewById<TextView>(R.id.card_button_text_message).setText(it)
        }

        // Visibility follows whether a button text id exists.
        itemView.findViewById<Button>(R.id.card_button_text_button).visibility(item.buttonResId != null)
        item.buttonResId?.let {
            itemView.findViewById<Button>(R.id.card_button_text_button).setText(it)
        }
        // Each click calls destructiveMethod; a null method makes clicks do nothing.
        itemView.findViewById<Button>(R.id.card_button_text_button).clicks().subscribe {
            item.destructiveMethod?.invoke(item.id)
        }
    }
}
