/*
 * Binds a battery row in the home control device list by passing the item entirely to the shared
 * dual-item view holder.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View

import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlBatteryItemViewModel

class HomeControlDeviceBatteryViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: HomeControlBatteryItemViewModel) {
        super.bind(item)
    }
}
