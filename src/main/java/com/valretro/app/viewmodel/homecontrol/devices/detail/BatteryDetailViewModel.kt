/*
 * Builds the ordered rows of a battery detail screen once, at construction: a status card,
 * editable and read-only detail fields, connected CT channels with a manage button, and a decouple
 * action when the battery has an id. Accepted edits are written straight onto battery and then
 * reported to listener through a matching update call. Every handler first checks
 * ValretroPreferenceModel.canPerformAction(). When that check fails, edit fields call
 * listener.rebuild() and showReadOnlyError(), while buttons only show the error. rebuild()
 * regenerates items from battery's current values.
 */
package com.valretro.app.viewmodel.homecontrol.devices.detail

import android.content.Context
import android.text.InputType
import com.valretro.app.R
import com.valretro.app.isIpAddress
import com.valretro.app.fragment.logged.homecontrol.devices.detail.BatteryDetailListener
import com.valretro.app.fragment.logged.homecontrol.devices.detail.BatteryDetailNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.CardBatteryViewModel

class BatteryDetailViewModel(
    val battery: BatteryModel,
    val context: Context?,
    val listener: BatteryDetailListener,
    val coordinator: BatteryDetailNavigationCoordinator
) {

    /**
     * Filled only by build(). rebuild() clears the list first so rows are not duplicated.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    private fun build() {
        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_status))
        items.add(CardBatteryViewModel(
            battery.name,
            percentage = battery.stateOfCharge,
            currentCapacity = battery.currentCapacity,
            maxCapacity = battery.maxCapacity,
            updateChannel = battery.modeUpdateChannel,
            showTitle = false
        ))

        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_detail))
        items.add(GeneralFormEditItemViewModel(
            battery.name,
            hintResId = R.string.home_control_detail_form_detail_name,
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Any text is accepted, including an empty name, and every change triggers
                    // updateBatteryName.
                    battery.name = it
                    listener.updateBatteryName(battery)
                } else {
                    // The typed text is not written to battery in this branch, so a rebuild shows
                    // the previously stored name.
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            }
        ))
        // The brand and type rows are added only when those names are non-null, so the number and
        // position of later rows can vary.
        battery.manufacturer?.name?.let {
            items.add(GeneralFormNonClickableItemViewModel(it, hintResId = R.string.home_control_detail_form_detail_brand))
        }
        battery.deviceType?.name?.let {
            items.add(GeneralFormNonClickableItemViewModel(it, hintResId = R.string.home_control_detail_form_detail_type))
        }
        items.add(GeneralFormEditItemViewModel(
            battery.ipAddress,
            hintResId = R.string.home_control_detail_form_detail_ip_address,
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Text that fails isIpAddress is dropped silently: battery keeps its last
                    // valid address and no update is sent. Input is also limited to digits and
                    // dots.
                    if (it.isIpAddress()) {
                        battery.ipAddress = it
                        listener.updateBatteryIpAddress(battery)
                    }
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            digits = "0123456789."
        ))
        items.add(GeneralFormEditItemViewModel(
            battery.ipPort.toString(),
            hintResId = R.string.home_control_detail_form_detail_ip_port,
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // toIntOrNull gives null for empty text or numbers outside Int range, such as
                    // "99999999999", and then nothing is saved. No port range is checked here, so
                    // "70000" is stored.
                    it.toIntOrNull()?.let { port ->
                        battery.ipPort = port
                        listener.updateBatteryIpPort(battery)
                    }
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            inputType = InputType.TYPE_CLASS_NUMBER
        ))

        items.add(GeneralHeaderItemViewModel(R.string.home_control_header_connected_cts))
        // One row is added per input channel. A null channel list adds no rows, but the header and
        // the manage button are still shown.
        battery.inputChannels?.forEach {
            items.add(GeneralDualItemViewModel(
                title = it.name,
                subTitle = context?.getString(R.string.channel_configuration_subtitle, it.formattedChannelNumber),
                iconResId = R.drawable.ic_clamp
            ))
        }
        items.add(GeneralButtonItemViewModel(
            titleResId = R.string.home_control_connected_cts_manage,
            methodButtonClick = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Navigation receives the battery object itself, with any edits already
                    // applied to it.
                    coordinator.onGotoConnectedCTs(battery)
                } else {
                    listener.showReadOnlyError()
                }
            },
            device = PlugModel()
        ))

        // The decouple row exists only when the battery has an id; deviceId is captured so the
        // delete call uses that value.
        battery.id?.let { deviceId ->
            items.add(GeneralDestructiveItemViewModel(
                titleResId = R.string.home_control_battery_decouple,
                id = deviceId,
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.deleteBattery(deviceId)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            ))
        }
    }

    /**
     * build() reads battery's fields again, so accepted edits appear and rejected edits revert to
     * the stored values.
     */
    fun rebuild() {
        items.clear()
        build()
    }

}
