/*
 * Binds a list row that has a switch, building on the dual-item row, and reports switch changes to
 * the bound item. bind fills the base row, then sets and shows the switch only when the item has a
 * checked value. It wires clicks so that each one ends in method, which reads the switch's current
 * state and passes it to the item's methodSelect callback, chosen by the item's runtime type.
 * Because method reads the switch rather than the item, the switch must already hold the new state
 * before method runs.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailShowEventsItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel
import com.valretro.app.viewmodel.etc.ETCSmartDeviceBooleanItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelSelectActionTypeItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchLearnItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceSelectItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.installation.itemview.HomeControlSceneSelectActionTypeItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.itemview.HomeControlSceneSelectItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityChannelConfigSensorDetailReverseItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationItemViewModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.itemview.EditTariffSwitchItemViewModel
import com.valretro.app.visibility

/**
 * The class is open and method is a var, so the type dispatch can be replaced without changing
 * bind.
 */
open class GeneralSwitchItemViewHolder constructor(
    view: View
)
    : GeneralDualItemViewHolder(view) {

    // Passes the switch's checked state to the select callback of the bound item type
    var method: (GeneralSwitchItemViewModel) -> Unit =
        {
            if (it is HomeControlSceneSelectItemViewModel) {
                // Scene items call back only when their id is non-null, passing the id with the
                // checked state; the when has only an else branch, so every id takes the same
                // path.
                it.id?.also { id ->
                    when (id) {
                        else -> {
                            it.methodSelect?.invoke(
                                id,
                                itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                            )
                        }
                    }
                }
            } else if (it is HomeControlDeviceSelectItemViewModel) {
                // Device items likewise need a non-null plug and pass it with the checked state.
                // Every later branch passes the checked state alone, and an item of a type not
                // listed here triggers no callback.
                it.plug?.also { plug: PlugModel ->
                    it.methodSelect?.invoke(
                        plug,
                        itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                    )
                }
            } else if (it is HomeControlSceneSelectActionTypeItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is HomeControlDeviceDetailValretroSwitchLearnItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is ChannelConfigurationItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is HomeControlAddBatteryChannelSelectActionTypeItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is InfinityChannelConfigSensorDetailReverseItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is ApplianceDetailShowEventsItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is EditTariffSwitchItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            } else if (it is ETCSmartDeviceBooleanItemViewModel) {
                it.methodSelect?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            }
        }


    fun bind(item: GeneralSwitchItemViewModel) {
        super.bind(item)

        itemView.findViewById<AppCompatImageView>(R.id.general_body_switch_list_item_warning)
            .visibility(false)

        // Setting isChecked here does not go through the click streams below, so binding never
        // fires method. A null checked leaves the switch's previous state in place and hides it.
        item.checked?.also {
            itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked =
                it
        }
        itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch)
            .visibility(item.checked != null)

        // The whole row acts as the toggle only when item.method is null and a checked value
        // exists; with a non-null item.method the row click is not wired here.
        if (item.method == null
            && item.checked != null
        ) {
            itemView.clicks()
                .subscribe {
                    // The switch is flipped before method runs because method reads isChecked. For
                    // example, tapping a row whose switch is unchecked sets it to true, and
                    // methodSelect then receives true.
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked =
                        !itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                    method.invoke(item)
                }
        }

        // A tap on the switch itself toggles it before its click listener fires, so method again
        // sees the new state.
        itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).clicks()
            .subscribe {
                method.invoke(item)
            }
    }
}
