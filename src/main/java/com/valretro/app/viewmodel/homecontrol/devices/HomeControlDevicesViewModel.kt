/*
 * Turns the given device lists into one ordered list of row view models for a device screen,
 * keeping only favourites when the type is FAVOURITES. The constructor runs build() at once, so
 * items is filled as soon as the object exists. rebuild() empties it and fills it again. Each row
 * gets callbacks that check canPerformAction() before calling the listener or coordinator.
 * changePlugState and changeThermostat change the models behind existing rows in place and create
 * no new rows.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import android.content.Context
import com.valretro.app.fragment.logged.homecontrol.devices.DeviceControlNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesApiListener
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlTypeEnumModel
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlBatteryItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlOutputModuleItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlPlugItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlSwitchItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel

/**
 * Home Control Devices View Model
 */
class HomeControlDevicesViewModel(
        val context: Context?,
        val type: DevicesControlTypeEnumModel,
        val devices: List<BaseHomeControlModel>,
        val smartDevices: List<SmartDeviceModel>,
        val coordinator: DeviceControlNavigationCoordinator,
        val listener: DevicesApiListener
) {
    // Items
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * The constructor fills items here, so callers can read it right away without a separate build
     * call.
     */
    init { build() }

    /**
     * Rows are added in a fixed order: smart devices, then output modules, switches, thermostats,
     * batteries and plugs. Each call only appends to items, so anything that calls it again must
     * clear the list first.
     */
    private fun build() {
        // favourite == true drops devices whose flag is null as well as false. sortedBy puts null
        // names first, so names null, "Attic", "Kitchen" come out in that order.
        if (type == DevicesControlTypeEnumModel.FAVOURITES) {
            smartDevices.filter { it.favourite == true }.sortedBy { it.name }.forEach { buildSmartDevice(it) }
        }
        else smartDevices.sortedBy { it.name }.forEach { buildSmartDevice(it) }

        // Plugs are split by brand: the switch brand goes to switch rows and every other brand to
        // plug rows, so each plug appears exactly once.
        var switches = this.devices.filterIsInstance<PlugModel>().filter { it.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH }
        var plugs = this.devices.filterIsInstance<PlugModel>().filter { it.brand != PlugBrandEnumModel.SMAPPEEE_SWITCH }
        var thermostats = this.devices.filterIsInstance<ThermostatModel>()
        var batteries = this.devices.filterIsInstance<BatteryModel>()
        var outputModules = this.devices.filterIsInstance<OutputModuleControlModel>()

        // The favourite filter runs after the split by kind, so each group is filtered separately.
        if (type == DevicesControlTypeEnumModel.FAVOURITES) {
            switches = switches.filter { it.favourite == true }
            plugs = plugs.filter { it.favourite == true }
            thermostats = thermostats.filter { it.favourite == true }
            batteries = batteries.filter { it.favourite == true }
            outputModules = outputModules.filter { it.favourite == true }
        }

        // Unlike the other groups, output modules are not sorted by name and keep the order they
        // have in devices.
        outputModules.forEach {
            // The first lambda gets the tapped configuration id and receives the module as it; the
            // trailing lambda opens the device detail.
            items.add(HomeControlOutputModuleItemViewModel(it, { id ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoSelectOutputModuleConfiguration(it, id)
                }
                else {
                    // In read-only mode this path only shows the error and does not call
                    // listener.rebuild(), unlike the switch, thermostat and plug paths.
                    listener.showReadOnlyError()
                }
            }) {
                coordinator.onGotoDeviceDetail(it)
            })
        }

        switches.sortedBy { it.name }.forEach {
            items.add(HomeControlSwitchItemViewModel(it, { plugId: String, action: PlugActionEnumModel ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    listener.updatePlugStatus(plugId, action)
                }
                else {
                    // listener.rebuild() is called before the read-only error for a blocked
                    // toggle.
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            }) {
                coordinator.onGotoDeviceDetail(it)
            })
        }

        thermostats.sortedBy { it.name }.forEach {
            // The thermostat row passes the device id and the requested temperature; the
            // temperature reaches the listener only when the action is allowed.
            items.add(HomeControlThermostatItemViewModel(it, { id: String, value: Double ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    listener.updateTemperature(id, value)
                }
                else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            }) {
                coordinator.onGotoDeviceDetail(it)
            })
        }

        // Battery rows have no action callback, only navigation to the detail, so they need no
        // permission check.
        batteries.sortedBy { it.name }.forEach {
            items.add(HomeControlBatteryItemViewModel(it) {
                coordinator.onGotoDeviceDetail(it)
            })
        }

        plugs.sortedBy { it.name }.forEach {
            items.add(HomeControlPlugItemViewModel(it, { plugId: String, action: PlugActionEnumModel ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    listener.updatePlugStatus(plugId, action)
                }
                else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            }) {
                coordinator.onGotoDeviceDetail(it)
            })
        }
    }

    /**
     * Clearing first stops build() from appending a second copy of every row.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    private fun buildSmartDevice(smartDevice: SmartDeviceModel) {
        // A null type or category falls through to the generic else row.
        when (smartDevice.type?.category) {
            SmartDeviceCategoryEnumModel.CARCHARGER -> {
                // Charger types that this check flags are left out and get no row at all.
                if (smartDevice.type.isValretroEvLineChargingStation()) return

                // Car chargers are only shown when the active device type is known and not a connect monitor
                val deviceType = ValretroPreferenceModel.getActiveServiceLocation().deviceType
                // The active service location is read on every build, so the same input can give a
                // different list after the location changes.
                if (deviceType == null || deviceType.isConnectMonitor()) return

                buildCarCharger(smartDevice)
            }
            SmartDeviceCategoryEnumModel.LED -> {
                // LED devices never get a row.
                return
            }
            SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
                buildEVChargingStation(smartDevice)
            }
            else -> {
                // The generic row shows the name, the type's display name and the category icon.
                items.add(GeneralDualItemViewModel(
                        null,
                        smartDevice.name,
                        null,
                        smartDevice.type?.displayName,
                        smartDevice.type?.category?.iconResId,
                        null,
                        false,
                        null,
                        null
                ) {
                    coordinator.onGotoDeviceDetail(smartDevice)
                })
            }
        }
    }

    private fun buildEVChargingStation(smartDevice: SmartDeviceModel) {
        items.add(GeneralDualItemViewModel(
                null,
                smartDevice.name,
                smartDevice.model?.getShortNameResId(),
                null,
                smartDevice.model?.getIconResId(),
                null,
                false
        ) {
            // A tap does nothing when the device has no id.
            smartDevice.id?.let {
                coordinator.onGotoEVLineSmartDevices(it)
            }
        })
    }

    private fun buildCarCharger(smartDevice: SmartDeviceModel) {
        val connectionStatusUpdateChannel = smartDevice.connectionStatusUpdateChannel
        // This sets function on the channel object held by smartDevice, so the change stays on
        // that model after this call.
        connectionStatusUpdateChannel?.function = AggregationTypeEnumModel.CONNECTION_STATUS
        // If the MQTT manager is null, all three observables are null and the row is still added.
        items.add(HomeControlCarChargerItemViewModel(
                smartDevice = smartDevice,
                connectionStatusObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(connectionStatusUpdateChannel),
                chargingStateObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.chargingStateUpdateChannel),
                powerObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.powerUpdateChannel),
                method = { coordinator.onGotoDeviceDetail(smartDevice) }
        ))
    }

    /**
     * Only HomeControlPlugItemViewModel rows are searched, so switch rows are not updated here.
     * Every row whose id matches gets state as its lastAction.
     */
    fun changePlugState(id: String, state: PlugActionEnumModel) {
        items.filterIsInstance<HomeControlPlugItemViewModel>().forEach {
            if (it.id == id) it.plug.lastAction = state
        }
    }

    /**
     * A null temperature is written as it is and clears the setting on matching thermostat rows.
     */
    fun changeThermostat(id: String, temperature: Double?) {
        items.filterIsInstance<HomeControlThermostatItemViewModel>().forEach {
            if (it.id == id) it.thermostat.setting = temperature
        }
    }
}
