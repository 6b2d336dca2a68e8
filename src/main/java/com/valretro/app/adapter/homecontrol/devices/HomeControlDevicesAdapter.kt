/*
 * Shows the home control device list as cards. Each item's view model class maps to a view type, a
 * layout and a holder, and the item is then bound into the holder of the matching class. The
 * thermostat model is the same class the detail adapter uses, but here it gets the list-style
 * thermostat card. Items of other classes are typed, created and bound by GeneralCardAdapter, so
 * any new card needs a constant and a branch in all three methods.
 */
package com.valretro.app.adapter.homecontrol.devices

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlCarChargerSmartChargingDisabledItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlCarChargerChargingStateItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlDeviceThermostatViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlEVLineCarChargerItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlLedItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerChargingStateItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerSmartChargingDisabledItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlEVLineCarChargerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlLedItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel
import java.util.ArrayList

class HomeControlDevicesAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    /**
     * The ids are not contiguous, but they must differ from one another so that onCreateViewHolder
     * picks one layout per type.
     */
    companion object {
        const val TYPE_THERMOSTAT = 2
        const val TYPE_LED = 6
        const val TYPE_CAR_CHARGER_CHARGING_STATE = 7
        const val TYPE_CAR_CHARGER_SMART_CHARGING_DISABLED = 10
        const val TYPE_EV_LINE_CAR_CHARGER = 11
    }

    /**
     * If the item at this position is not the model class its holder expects,
     * RecyclerViewBindViewHolderException is thrown instead of binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is HomeControlDeviceThermostatViewHolder -> (getItem(position) as? HomeControlThermostatItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlEVLineCarChargerItemViewHolder -> (getItem(position) as? HomeControlEVLineCarChargerItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlCarChargerChargingStateItemViewHolder -> (getItem(position) as? HomeControlCarChargerChargingStateItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlLedItemViewHolder -> (getItem(position) as? HomeControlLedItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            // This holder comes from the detail holder package, yet it is bound here in the device
            // list.
            holder is HomeControlCarChargerSmartChargingDisabledItemViewHolder -> (getItem(position) as? HomeControlCarChargerSmartChargingDisabledItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Example: an LED item is typed 6 and gets card_home_control_led inflated into an LED holder.
     * The smart-charging-disabled card reuses the generic card_value_item layout, and any other
     * type id is created by GeneralCardAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_THERMOSTAT -> HomeControlDeviceThermostatViewHolder(parent.inflate(R.layout.card_home_control_device_thermostat, false))
        TYPE_LED -> HomeControlLedItemViewHolder(parent.inflate(R.layout.card_home_control_led, false))
        TYPE_CAR_CHARGER_CHARGING_STATE -> HomeControlCarChargerChargingStateItemViewHolder(parent.inflate(R.layout.card_home_control_car_charger_charging_state, false))
        TYPE_CAR_CHARGER_SMART_CHARGING_DISABLED -> HomeControlCarChargerSmartChargingDisabledItemViewHolder(parent.inflate(R.layout.card_value_item, false))
        TYPE_EV_LINE_CAR_CHARGER -> HomeControlEVLineCarChargerItemViewHolder(parent.inflate(R.layout.card_home_control_ev_line_car_charger, false))

        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Branches are tried from top to bottom and the first class match decides the type, so EV line
     * chargers are checked before LEDs. Anything unlisted keeps the base adapter's type.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is HomeControlThermostatItemViewModel -> TYPE_THERMOSTAT
        is HomeControlEVLineCarChargerItemViewModel -> TYPE_EV_LINE_CAR_CHARGER
        is HomeControlLedItemViewModel -> TYPE_LED
        is HomeControlCarChargerChargingStateItemViewModel -> TYPE_CAR_CHARGER_CHARGING_STATE
        is HomeControlCarChargerSmartChargingDisabledItemViewModel -> TYPE_CAR_CHARGER_SMART_CHARGING_DISABLED

        else -> super.getItemViewType(position)
    }
}
