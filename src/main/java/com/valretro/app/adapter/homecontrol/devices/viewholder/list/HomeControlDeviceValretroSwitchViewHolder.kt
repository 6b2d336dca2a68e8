/*
 * Binds a plug row shown as a toggle switch. When the item is connected, the switch shows
 * item.active and each click reports the new position through methodPlug. Otherwise the warning
 * icon is passed true in place of the switch.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlPlugItemViewModel
import com.valretro.app.visibility

class HomeControlDeviceValretroSwitchViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: HomeControlPlugItemViewModel) {
        super.bind(item)

        itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).visibility(item.connected)
        itemView.findViewById<AppCompatImageView>(R.id.general_body_switch_list_item_warning).visibility(!item.connected)

        if (item.connected) {
            itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked = item.active

            itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).clicks().subscribe {
                // isChecked is read inside the click handler, after the switch has already
                // toggled, so a click from unchecked sends ON and a click from checked sends OFF.
                item.methodPlug?.invoke(
                    item.id,
                    if (itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked) PlugActionEnumModel.ON else {
                        PlugActionEnumModel.OFF
                    }
                )
            }
        }
    }

}
