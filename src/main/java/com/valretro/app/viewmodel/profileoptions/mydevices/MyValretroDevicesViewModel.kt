/*
 * Turns a list of devices into the rows of a devices screen, plus a few flags and the chosen main
 * device, all computed once in the constructor. The init block sorts devices into three type
 * groups and runs them in a fixed order. Each group may add a header and then calls private
 * builders that append rows to the shared items list. Each row's tap action is a lambda that calls
 * the navigation coordinator when the row is tapped. Actions that change the installation first
 * check canPerformAction and otherwise ask the listener to show a read-only error.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesListener
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.profileoptions.myfroggees.FroggeeDetailViewModel

/**
 * Builds one flat list of header and menu rows for the given devices: energy monitors first, then
 * the other Valretro devices, then gas/water devices. The order of rows is the order the sections
 * and builders add them.
 */
class MyValretroDevicesViewModel(devices: List<DeviceModel>,
                                froggee: FroggeeModel? = null,
                                configuration: InstallConfigurationModel,
                                serviceLocation: ServiceLocationModel,
                                private val context: Context?,
                                private val listener: MyValretroDevicesListener,
                                coordinator: DeviceDetailNavigationCoordinator) {

    /**
     * Every builder appends to this one list, so the order of the add calls decides the order of
     * the rows on screen. The section code and the builders must not be reordered without meaning
     * to change the screen.
     */
    var items = arrayListOf<GeneralItemViewModel>()
    /**
     * Gets one entry for each device built in the first two groups and for each gas/water device
     * when no froggee model is given. Two devices of the same type add that type twice. When a
     * froggee model is given, FROGGEE is added once however many FROGGEE devices there are.
     */
    var installedTypes = arrayListOf<DeviceTypeEnumModel>()

    /**
     * Any type can be picked here, including types outside energyMonitorTypes, as long as it is
     * not FROGGEE and its type reports isDisplayedInMyValretroDevices. Stays null when nothing
     * matches.
     */
    var energyMonitor: DeviceModel? = null
    /**
     * Only used to test membership, so the order in this list has no effect. Rows follow the order
     * of the devices list.
     */
    private var energyMonitorTypes = listOf(DeviceTypeEnumModel.PRO, DeviceTypeEnumModel.PLUS, DeviceTypeEnumModel.SOLAR, DeviceTypeEnumModel.ENERGY)
    private var gasWaterMonitorTypes = listOf(DeviceTypeEnumModel.FROGGEE)
    /**
     * Members of this group share one section, but P1S1 gets a different and much shorter set of
     * rows than the others.
     */
    private var infinityMonitorTypes = listOf(DeviceTypeEnumModel.VALRETRO2, DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.P1S1, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT)

    /**
     * Set only at the end of init, so callers read them after construction and they never change
     * afterwards.
     */
    var showFabAddValretroDevice = false
    var showFabAddFroggeeDevice = false


    /**
     * The three groups are built in this order: energy monitors, then infinity monitors, then
     * gas/water. Each group reads the full devices list, so a device whose type is in no group
     * adds nothing.
     */
    init {
        // Just pick first
        energyMonitor = devices.filter { device -> device.type != DeviceTypeEnumModel.FROGGEE && device.type.isDisplayedInMyValretroDevices() }.firstOrNull()
        // Fill general view model
        val energyMonitorDevices = devices.filter { item -> energyMonitorTypes.contains(item.type) }
        // The header names only the first device's type. For example, a list of PRO then SOLAR
        // gets a single header built from PRO's title.
        energyMonitorDevices.let { items ->
            if (items.isNotEmpty()) {
                // With a null context the header is skipped, but the device rows below are still
                // added, so the section then has no header.
                context?.let {
                    this.items.add(GeneralHeaderItemViewModel(
                        title = context.getString(R.string.device_detail_title, context.getString(items.first().type.titleResId))
                    ))
                }

                // Each device adds its type to installedTypes and appends its own rows right after
                // the previous device's rows.
                items.forEach { device ->
                    installedTypes.add(device.type)
                    when (device.type) {
                        DeviceTypeEnumModel.ENERGY, DeviceTypeEnumModel.SOLAR -> buildEnergySolarMenuItems(device, configuration, serviceLocation, coordinator)
                        DeviceTypeEnumModel.PLUS, DeviceTypeEnumModel.PRO -> buildProPlusMenuItems(device, configuration, serviceLocation, coordinator)
                        else -> {}
                    }
                }
            }
        }

        // Uses the same header rule as the energy group: one header, titled from the first
        // matching device's type.
        val infinityMonitorDevices = devices.filter { item -> infinityMonitorTypes.contains(item.type) }
        infinityMonitorDevices.let { items ->
            if (items.isNotEmpty()) {
                context?.let {
                    this.items.add(GeneralHeaderItemViewModel(
                            title = context.getString(R.string.device_detail_title, context.getString(items.first().type.titleResId))
                    ))
                }
                items.forEach { device ->
                    installedTypes.add(device.type)
                    when (device.type) {
                        DeviceTypeEnumModel.VALRETRO2, DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT -> buildInfinityMenuItems(device, configuration, serviceLocation, coordinator)
                        // P1S1 gets only the installation overview row, so this builder receives
                        // neither the configuration nor the service location.
                        DeviceTypeEnumModel.P1S1 -> buildP1S1MenuItems(device, coordinator)
                        else -> {}
                    }
                }
            }
        }

        // The two branches differ in how many devices are shown. With a froggee model, only the
        // first FROGGEE device is shown, in the detailed form. Without one, every FROGGEE device
        // gets a summary row.
        devices.filter { item -> gasWaterMonitorTypes.contains(item.type) }.let { items ->
            if (items.isNotEmpty()) {
                if (froggee != null) {
                    installedTypes.add(DeviceTypeEnumModel.FROGGEE)
                    buildFroggeeDetailMenuItem(items.first(), froggee, coordinator)
                } else {
                    // This header uses a resource id instead of a formatted string, so unlike the
                    // other headers it is added even when context is null.
                    this.items.add(GeneralHeaderItemViewModel(titleResId = R.string.my_valretro_devices_gas_water_title))
                    items.forEach { device ->
                        installedTypes.add(device.type)
                        buildFroggeeMenuItem(device, coordinator)
                    }
                }
            }
        }
        // With no devices, both flags stay false. Otherwise exactly one is true. A list with only
        // gas/water devices, or only types outside the three groups, offers adding a Valretro
        // device.
        if (devices.isNotEmpty()) {
            // The test uses the filtered group lists, not installedTypes. For example, a list
            // holding only a P1S1 device makes infinityMonitorDevices non-empty, so
            // showFabAddFroggeeDevice becomes true.
            if (energyMonitorDevices.isEmpty() && infinityMonitorDevices.isEmpty()) { // if we don't have a valretro device installed
                showFabAddValretroDevice = true
            } else {
                showFabAddFroggeeDevice = true
            }
        }
    }

    /**
     * Adds repeat installation, change Wi-Fi password, configuration and photo rows, in that
     * order, and an expert portal row after them when the device has a portal URL.
     */
    private fun buildEnergySolarMenuItems(device: DeviceModel, configuration: InstallConfigurationModel, serviceLocation: ServiceLocationModel, navigationListener: DeviceDetailNavigationCoordinator) {
        // canPerformAction is checked inside the lambda, so it reflects the stored preference when
        // the row is tapped, not when the list was built.
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_repeat_installation,
                iconResId = R.drawable.ic_repeat_install_24dp,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        navigationListener.onGotoRepeatInstallation(device.type, serviceLocation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_change_wifi_password,
                iconResId = R.drawable.ic_wifi_24dp,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        navigationListener.onGotoChangeWifiPassword(device, serviceLocation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )

        // The configuration and photo rows have no canPerformAction check and always navigate.
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_configuration,
                iconResId = R.drawable.ic_configuration,
                method = { navigationListener.onGotoEditConfiguration(device, serviceLocation, configuration) }
            )
        )

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_photo,
                iconResId = R.drawable.ic_camera,
                method = { navigationListener.onGotoPhoto(serviceLocation, device.type) }
            )
        )

        // The expert portal row is left out entirely when the device has no portal URL; it is not
        // shown in a disabled state.
        if (device.expertPortalUrl != null) {
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.device_detail_expert_portal,
                    iconResId = R.drawable.ic_configuration,
                    method = { navigationListener.onGotoExpertPortal(device.expertPortalUrl) }
                )
            )
        }
    }

    /**
     * Adds high-level configuration, installation overview, an optional manual row and then the
     * photo row. The manual row appears only when the device type provides a manual.
     */
    private fun buildInfinityMenuItems(device: DeviceModel, configuration: InstallConfigurationModel, serviceLocation: ServiceLocationModel, navigationListener: DeviceDetailNavigationCoordinator) {
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_option_infinity_high_level_configuration,
                iconResId = R.drawable.ic_clamp,
                method = { navigationListener.onGotoHighLevelConfiguration(device = device) }
            )
        )

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_option_installation_overview,
                iconResId = R.drawable.ic_configuration,
                method = { navigationListener.onGotoInstallationOverview(device = device) }
            )
        )

        // getManualUrl may return null. In that case no manual row is added, and the photo row
        // moves up directly after the installation overview.
        device.type.getManualUrl()?.let { resId ->
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.device_detail_manual,
                    iconResId = R.drawable.ic_video_24dp,
                    method = { navigationListener.onGotoManual(resId) }
                )
            )
        }

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_photo,
                iconResId = R.drawable.ic_camera,
                method = { navigationListener.onGotoPhoto(serviceLocation, device.type) }
            )
        )
    }

    /**
     * Builds a single installation overview row for the given device.
     */
    private fun buildP1S1MenuItems(device: DeviceModel, navigationListener: DeviceDetailNavigationCoordinator) {
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_option_installation_overview,
                iconResId = R.drawable.ic_configuration,
                method = { navigationListener.onGotoInstallationOverview(device = device) }
            )
        )
    }

    /**
     * Adds rows in this order: repeat installation, Wi-Fi password, optional manual,
     * configuration, channel configuration, optional expert portal. Compared with ENERGY/SOLAR
     * there is no photo row, there is an extra channel row, and the expert portal row uses a
     * different icon.
     */
    private fun buildProPlusMenuItems(device: DeviceModel, configuration: InstallConfigurationModel, serviceLocation: ServiceLocationModel, navigationListener: DeviceDetailNavigationCoordinator) {
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_repeat_installation,
                iconResId = R.drawable.ic_repeat_install_24dp,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        navigationListener.onGotoRepeatInstallation(device.type, serviceLocation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )

        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_change_wifi_password,
                iconResId = R.drawable.ic_wifi_24dp,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        navigationListener.onGotoChangeWifiPassword(device, serviceLocation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
        device.type.getManualUrl()?.let { resId ->
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.device_detail_manual,
                    iconResId = R.drawable.ic_video_24dp,
                    method = { navigationListener.onGotoManual(resId) }
                )
            )
        }
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_configuration,
                iconResId = R.drawable.ic_configuration,
                method = { navigationListener.onGotoEditConfiguration(device, serviceLocation, configuration) }
            )
        )

        // Only the device type is passed for channel configuration, so two devices of the same
        // type open the same destination.
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.device_detail_channel_configuration,
                iconResId = R.drawable.ic_clamp,
                method = { navigationListener.onGotoChannelConfiguration(device.type) }
            )
        )
        if (device.expertPortalUrl != null) {
            items.add(
                GeneralDualItemViewModel(
                    titleResId = R.string.device_detail_expert_portal,
                    iconResId = R.drawable.ic_expert,
                    method = { navigationListener.onGotoExpertPortal(device.expertPortalUrl) }
                )
            )
        }
    }

    /**
     * The header uses the froggee's own name when it is non-empty. Otherwise it formats the device
     * type's title, and that title is null when context is null. The inner context.getString runs
     * only when context?. found a non-null context, because arguments are evaluated after that
     * check.
     */
    private fun buildFroggeeDetailMenuItem(device: DeviceModel, froggee: FroggeeModel, navigationListener: DeviceDetailNavigationCoordinator) {

        items.add(GeneralHeaderItemViewModel(title = if ((froggee.name.isNullOrEmpty())) {
            context?.getString(R.string.device_detail_title, context.getString(device.type.titleResId))
        } else {
            froggee.name
        }))

        // The rows built by FroggeeDetailViewModel are appended in that view model's own order,
        // directly after this header.
        items.addAll(FroggeeDetailViewModel(context, device, froggee, false, navigationListener).items)
    }

    /**
     * Only one title field is set. When the name is non-empty it is used as the title; otherwise
     * the type's title resource is used. The subtitle holds the formatted serial number. Tapping
     * the row opens the froggee detail for this device.
     */
    private fun buildFroggeeMenuItem(device: DeviceModel, navigationListener: DeviceDetailNavigationCoordinator) {
        var titleText: String? = null
        var titleTextRes: Int? = null
        var subtitleText: String?

        if ((device.name.isNullOrEmpty())) {
            titleTextRes = device.type.titleResId
        } else {
            titleText = device.name
        }
        // Stays null when context is null, so the row is then shown without a subtitle.
        subtitleText = context?.getString(R.string.my_valretro_devices_cell_serialNumber, device.serialNumber)

        items.add(
            GeneralDualItemViewModel(
                titleResId = titleTextRes,
                title = titleText,
                subTitle = subtitleText,
                iconResId = device.type.iconResId,
                method = { navigationListener.onGoToFroggeeDeviceDetail(device) }
            )
        )
    }
}
