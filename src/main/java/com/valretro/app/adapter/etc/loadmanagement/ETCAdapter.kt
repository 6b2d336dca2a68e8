/*
 * Renders a mixed card list in which each item view model class gets its own view type, layout and
 * view holder. The five classes are load-management switches, smart-device status warnings, two
 * kinds of car-charger live cards and smart-device-with-switch status cards. getItemViewType picks
 * the type from the item's class, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then re-checks the item against the holder before binding. Any other item, type
 * or holder is handed to GeneralCardAdapter.
 */
package com.valretro.app.adapter.etc.loadmanagement

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.inflate
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.etc.loadmanagement.viewholder.ETCLoadManagementSwitchItemViewHolder
import com.valretro.app.adapter.etc.viewholder.ETCSmartDeviceDetailStatusItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.CarChargerLiveItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.ETCSmartDeviceWithSwitchStatusItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.EVLineCarChargerLiveItemViewHolder
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.etc.ETCSmartDeviceDetailStatusItemViewModel
import com.valretro.app.viewmodel.etc.detail.ETCSmartDeviceWithSwitchStatusItemViewModel
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementSwitchItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.CarChargerLiveItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.EVLineCarChargerLiveItemViewModel
import java.util.ArrayList

/**
 * Defaults to a new empty list. The list is handed straight to GeneralCardAdapter, which getItem
 * reads from.
 */
class ETCAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type. The
        // item at the position must be the matching view model. Otherwise
        // RecyclerViewBindViewHolderException is thrown instead of binding a mismatched model.
        when (holder) {
            is ETCLoadManagementSwitchItemViewHolder -> {
                val item = (getItem(position) as? ETCLoadManagementSwitchItemViewModel)
                        ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            is ETCSmartDeviceDetailStatusItemViewHolder -> {
                val item = (getItem(position) as? ETCSmartDeviceDetailStatusItemViewModel)
                        ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            is CarChargerLiveItemViewHolder -> {
                val item = (getItem(position) as? CarChargerLiveItemViewModel)
                    ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            is EVLineCarChargerLiveItemViewHolder -> {
                val item = (getItem(position) as? EVLineCarChargerLiveItemViewModel)
                    ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            is ETCSmartDeviceWithSwitchStatusItemViewHolder -> {
                val item = (getItem(position) as? ETCSmartDeviceWithSwitchStatusItemViewModel)
                        ?: throw RecyclerViewBindViewHolderException()
                holder.bind(item)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SMART_DEVICE -> ETCLoadManagementSwitchItemViewHolder(parent.inflate(R.layout.card_switch_item, false))
            TYPE_STATUS -> ETCSmartDeviceDetailStatusItemViewHolder(parent.inflate(R.layout.card_item_warning, false))
            // Example: an item at position 3 that is a CarChargerLiveItemViewModel gets type 2
            // from getItemViewType. This branch therefore builds a CarChargerLiveItemViewHolder on
            // card_car_charger_live, and onBindViewHolder then binds that same item to it.
            TYPE_CAR_CHARGER -> CarChargerLiveItemViewHolder(parent.inflate(R.layout.card_car_charger_live, false))
            TYPE_EV_LINE_CAR_CHARGER -> EVLineCarChargerLiveItemViewHolder(parent.inflate(R.layout.card_ev_line_car_charger_live, false))
            TYPE_SMART_DEVICE_WITH_SWITCH_STATUS -> ETCSmartDeviceWithSwitchStatusItemViewHolder(parent.inflate(R.layout.card_smart_device_with_switch_status, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The type is chosen from the item's runtime class. The branches here, in onCreateViewHolder
     * and in onBindViewHolder must stay in step, so a new view model needs an entry in all three
     * and a constant below.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ETCLoadManagementSwitchItemViewModel -> TYPE_SMART_DEVICE
            is ETCSmartDeviceDetailStatusItemViewModel -> TYPE_STATUS
            is CarChargerLiveItemViewModel -> TYPE_CAR_CHARGER
            is EVLineCarChargerLiveItemViewModel -> TYPE_EV_LINE_CAR_CHARGER
            is ETCSmartDeviceWithSwitchStatusItemViewModel -> TYPE_SMART_DEVICE_WITH_SWITCH_STATUS
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each constant is returned by getItemViewType and matched in onCreateViewHolder. Any other
     * view type value goes to GeneralCardAdapter.
     */
    companion object {
        const val TYPE_SMART_DEVICE = 0
        const val TYPE_STATUS = 1
        const val TYPE_CAR_CHARGER = 2
        const val TYPE_EV_LINE_CAR_CHARGER = 3
        const val TYPE_SMART_DEVICE_WITH_SWITCH_STATUS = 4
    }
}
