/*
 * Binds a wifi disclaimer row: the base holder binds the shared fields, then the title is set from
 * the item's string resource when there is one, else left as it was.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.installation.wifi.itemview.InstallWifiDisclaimerItemViewModel

class WifiDisclaimerItemViewHolder(val view: View) : GeneralItemViewHolder(view) {

    fun bind(item: InstallWifiDisclaimerItemViewModel) {
        super.bind(item)
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.wifi_item_title).setText(it)
        }
    }
}
