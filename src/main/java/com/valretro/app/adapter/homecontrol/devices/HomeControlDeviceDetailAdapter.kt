/*
 * Shows the device detail list as cards. Each item's view model class picks a card layout and a
 * holder, and the item is then bound back into that holder. getItemViewType turns the item class
 * into a type constant, and onCreateViewHolder turns that constant into an inflated holder.
 * onBindViewHolder then matches on the holder class and casts the item to the model that holder
 * expects. Items of any other class fall through to GeneralCardAdapter at every step, so adding a
 * card type needs a constant plus a branch in all three methods.
 */
package com.valretro.app.adapter.homecontrol.devices

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailComfortPlugControlViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailOutputModuleItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailOutputModuleStateItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailValretroSwitchControlViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailThermostatControlViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailComfortPlugControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleStateItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchClearDataItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchControlItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel
import java.util.ArrayList

/**
 * The items list defaults to empty and is passed to GeneralCardAdapter, whose getItem is what all
 * three overrides read from.
 */
class HomeControlDeviceDetailAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    /**
     * View type ids for the detail cards. Each must differ from the others so that a value from
     * getItemViewType selects exactly one branch in onCreateViewHolder.
     */
    companion object {
        const val TYPE_THERMOSTAT_CONTROL = 1
        const val TYPE_COMFORTPLUG_CONTROL = 2
        const val TYPE_VALRETRO_SWITCH_CONTROL = 3
        const val TYPE_VALRETRO_CLEAR_DATA = 4
        const val TYPE_OUTPUT_MODULE_CONTROL = 5
        const val TYPE_OUTPUT_MODULE_STATE = 6
    }

    /**
     * Branches are chosen by holder class, not by view type, and the item is re-read with a safe
     * cast. A holder paired with an item of the wrong model class throws
     * RecyclerViewBindViewHolderException rather than binding mismatched data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Example: a HomeControlThermostatItemViewModel is typed 1 and gets a thermostat
            // control holder, so it lands here, where the cast succeeds and bind runs.
            holder is HomeControlDeviceDetailThermostatControlViewHolder -> (getItem(position) as? HomeControlThermostatItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlDeviceDetailComfortPlugControlViewHolder -> (getItem(position) as? HomeControlDeviceDetailComfortPlugControlItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlDeviceDetailValretroSwitchControlViewHolder -> (getItem(position) as? HomeControlDeviceDetailValretroSwitchControlItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            holder is HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder -> (getItem(position) as? HomeControlDeviceDetailValretroSwitchClearDataItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()

            holder is HomeControlDeviceDetailOutputModuleItemViewHolder -> (getItem(position) as? HomeControlDeviceDetailOutputModuleItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()

            // Any holder class not matched in this when is bound by GeneralCardAdapter.
            holder is HomeControlDeviceDetailOutputModuleStateItemViewHolder -> (getItem(position) as? HomeControlDeviceDetailOutputModuleStateItemViewModel)?.run {
                holder.bind(this)
            } ?: throw RecyclerViewBindViewHolderException()
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Each constant inflates its own card layout into a new holder, while the clear-data row
     * reuses the generic card_button_text layout. Type ids not listed here, such as those from the
     * base getItemViewType, are created by GeneralCardAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_THERMOSTAT_CONTROL -> HomeControlDeviceDetailThermostatControlViewHolder(parent.inflate(R.layout.card_detail_home_control_device_thermostat_control, false))
        TYPE_COMFORTPLUG_CONTROL -> HomeControlDeviceDetailComfortPlugControlViewHolder(parent.inflate(R.layout.card_detail_home_control_device_comfort_plug_control, false))
        TYPE_VALRETRO_SWITCH_CONTROL -> HomeControlDeviceDetailValretroSwitchControlViewHolder(parent.inflate(R.layout.card_detail_home_control_device_valretro_switch_control, false))
        TYPE_VALRETRO_CLEAR_DATA -> HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder(parent.inflate(R.layout.card_button_text, false))
        TYPE_OUTPUT_MODULE_CONTROL -> HomeControlDeviceDetailOutputModuleItemViewHolder(parent.inflate(R.layout.card_detail_home_control_device_output_module, false))
        TYPE_OUTPUT_MODULE_STATE -> HomeControlDeviceDetailOutputModuleStateItemViewHolder(parent.inflate(R.layout.card_detail_home_control_device_output_module_state, false))

        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Branches are tried from top to bottom and the first class match decides the type. The result
     * decides which holder onCreateViewHolder builds for this position, and unlisted classes keep
     * the base adapter's type.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is HomeControlThermostatItemViewModel -> TYPE_THERMOSTAT_CONTROL

        is HomeControlDeviceDetailComfortPlugControlItemViewModel -> TYPE_COMFORTPLUG_CONTROL

        is HomeControlDeviceDetailValretroSwitchControlItemViewModel -> TYPE_VALRETRO_SWITCH_CONTROL

        is HomeControlDeviceDetailValretroSwitchClearDataItemViewModel -> TYPE_VALRETRO_CLEAR_DATA

        is HomeControlDeviceDetailOutputModuleItemViewModel -> TYPE_OUTPUT_MODULE_CONTROL

        is HomeControlDeviceDetailOutputModuleStateItemViewModel -> TYPE_OUTPUT_MODULE_STATE

        else -> super.getItemViewType(position)
    }
}
