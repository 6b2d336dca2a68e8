/*
 * Renders the smart-device overview as a scaffold with an optional add button around a list of
 * device rows. SmartDevicesOverviewContent decides whether the floating button shows, then passes
 * the padding to SmartDevicesOverviewFabContent. That class reads the view model's smartDevices
 * and devices lists, splits devices by type, keeps only favourites for the FAVOURITES type, and
 * emits one list item per device through the fragment's build methods. It then reports to the view
 * model whether any item ended up in the list.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.presentation.components.SMPFabScaffold
import com.valretro.app.presentation.components.SMPList
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.NaturalOrderComparator

@Composable
internal fun SmartDevicesOverviewContent(fragment: SmartDevicesOverviewFragment) {
    // Disable + Button (add smart-device) if EV Wall Home is present
    // and active ServiceLocation is not a parent
    val hasEvWallHome = fragment.viewModel.smartDevices.value.any { it.model?.isEVWallHome() == true }
    // The button is blocked only when both conditions hold; for example, one EV Wall Home on a
    // location that is not a locality parent hides the button even when the type allows adding.
    val isEvWallHomeBlocked = hasEvWallHome && !ValretroPreferenceModel.getActiveServiceLocation().isFunctionTypeLocalityParent()

    // The button also needs at least one entry in either list, so a fully empty overview relies on
    // the list's empty action instead of the FAB.
    SMPFabScaffold(
        showFab = fragment.type.shouldShowAddButton &&
            (fragment.viewModel.smartDevices.value.isNotEmpty() || fragment.viewModel.devices.value.isNotEmpty()) &&
            !isEvWallHomeBlocked,
        fabMethod = OnCreateViewAddDeviceAction(fragment),
        content = {
            SmartDevicesOverviewFabContent(fragment)(it)
        }
    )
}

class SmartDevicesOverviewFabContent constructor(
    private val fragment: SmartDevicesOverviewFragment
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        SMPList(
            viewModel = fragment.viewModel,
            emptyMethod = OnCreateViewAddAction(fragment),
            errorMethod = OnCreateViewInitAction(fragment)
        ) {
            // Only smart devices are sorted with NaturalOrderComparator; every other group keeps
            // the view model's order.
            var sortedDevices = fragment.viewModel.smartDevices.value.sortedWith(object : NaturalOrderComparator() {})
            // Plugs are split on brand: SMAPPEEE_SWITCH plugs render as switches, and all other
            // brands render as ordinary plugs further down.
            var plugs = fragment.viewModel.devices.value.filterIsInstance<PlugModel>().filter { it.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH }
            var notswitchesplugs = fragment.viewModel.devices.value.filterIsInstance<PlugModel>().filter { it.brand != PlugBrandEnumModel.SMAPPEEE_SWITCH }
            var thermostats = fragment.viewModel.devices.value.filterIsInstance<ThermostatModel>()
            var batteries = fragment.viewModel.devices.value.filterIsInstance<BatteryModel>()
            var outputs = fragment.viewModel.devices.value.filterIsInstance<OutputModuleControlModel>()
            // favourite is compared with true, so a null flag is filtered out just like false.
            if (fragment.type == DevicesControlTypeEnumModel.FAVOURITES) {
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

            // The order of these loops sets the screen order: smart devices, outputs, switches,
            // thermostats, batteries, then other plugs.
            sortedDevices.forEach { device ->
                item { fragment.buildSmartDevice(device) }
            }
            outputs.forEach { output ->
                item { fragment.buildOutputModule(output) }
            }
            plugs.forEach { plug ->
                item { fragment.buildSwitch(plug) }
            }
            thermostats.forEach { thermostat ->
                item { fragment.buildThermostat(thermostat) }
            }
            batteries.forEach { battery ->
                item { fragment.buildBattery(battery) }
            }
            notswitchesplugs.forEach { plug ->
                item { fragment.buildPlug(plug) }
            }

            // Tells the view model whether any device ended up in the list
            fragment.viewModel.hasContent(!sortedDevices.isEmpty() || !plugs.isEmpty() || !notswitchesplugs.isEmpty() || !thermostats.isEmpty() || !batteries.isEmpty() || !outputs.isEmpty())
        }
    }
}
