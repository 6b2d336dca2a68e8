package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.presentation.components.SMPList
import com.valretro.app.util.NaturalOrderComparator
import com.valretro.app.viewmodel.base.ValretroListViewModel

class SmartDevicesOverviewContent constructor(
    private val fragment: SmartDevicesOverviewFragment
) {
    @Composable
    operator fun invoke(it: PaddingValues) {
        // The fragment's view model must be a ValretroListViewModel, or this cast throws at
        // composition.
        SMPList(
            viewModel = this.fragment.viewModel as ValretroListViewModel,
            placeholderView = this.fragment.onCreateViewAction1(),
            errorView = this.fragment.onCreateViewAction2()
        ) {
            // Only smart devices are sorted; every other group keeps the order the view model
            // holds.
            var sortedDevices = this.fragment.viewModel.smartDevices.value.sortedWith(object : NaturalOrderComparator() {})
            // Plugs are split by brand, so each plug lands in exactly one of the switch or
            // non-switch lists.
            var plugs = this.fragment.viewModel.devices.value.filterIsInstance<PlugModel>().filter { it.brand == PlugBrandEnumModel.SWITCH }
            var notswitchesplugs = this.fragment.viewModel.devices.value.filterIsInstance<PlugModel>().filter { it.brand != PlugBrandEnumModel.SWITCH }
            var thermostats = this.fragment.viewModel.devices.value.filterIsInstance<ThermostatModel>()
            var batteries = this.fragment.viewModel.devices.value.filterIsInstance<BatteryModel>()
            var outputs = this.fragment.viewModel.devices.value.filterIsInstance<OutputModuleControlModel>()
            // Filtering happens before hasContent is computed, so a favourites view with no
            // favourites reports no content even when devices exist.
            if (this.fragment.type == DevicesControlTypeEnumModel.FAVOURITES) {
                sortedDevices =
                    sortedDevices.filter { device -> device.favourite == true }
                plugs =
                    plugs.filter { plug -> plug.favourite == true }
                notswitchesplugs =
                    notswitchesplugs.filter { plug -> plug.favourite == true }
                thermostats =
                    thermostats.filter { thermostat -> thermostat.favourite == true }
                batteries =
                    batteries.filter { battery -> battery.favourite == true }
                outputs =
                    outputs.filter { output -> output.favourite == true }
            }

            // The order of these loops sets the on-screen order: smart devices, outputs, switches,
            // thermostats, batteries, then the remaining plugs.
            sortedDevices.forEach { device ->
                item { this.fragment.buildSmartDevice(device) }
            }
            outputs.forEach { output ->
                item { this.fragment.buildOutputModule(output) }
            }
            plugs.forEach { plug ->
                item { this.fragment.buildSwitch(plug) }
            }
            thermostats.forEach { thermostat ->
                item { this.fragment.buildThermostat(thermostat) }
            }
            batteries.forEach { battery ->
                item { this.fragment.buildBattery(battery) }
            }
            notswitchesplugs.forEach { plug ->
                item { this.fragment.buildPlug(plug) }
            }

            // Tells the view model whether any device ended up in the list
            this.fragment.viewModel.hasContent(!sortedDevices.isEmpty() || !plugs.isEmpty() || !notswitchesplugs.isEmpty() || !thermostats.isEmpty() || !batteries.isEmpty() || !outputs.isEmpty())
        }
    }
}
