/*
 * Builds, once in the constructor, the ordered list of rows for one device's detail screen: an
 * optional big header, then action rows chosen by device type. Each action row holds a title
 * resource, an icon and a lambda that captures the constructor arguments and passes them to the
 * coordinator when invoked. Nothing here adds to the list after init, so its contents depend only
 * on the device type, context and which optional URLs are present at build time.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

/**
 * Context is only needed for the header string; the device, configuration, service location and
 * coordinator are captured by the row lambdas and kept alive for as long as the items are.
 */
class DeviceDetailViewModel(
    device: DeviceModel,
    configuration: InstallConfigurationModel,
    serviceLocation: ServiceLocationModel,
    context: Context?,
    coordinator: DeviceDetailNavigationCoordinator
) {

    /** ---------------------------------- ViewModel Items ---------------------------------- */

    var items = arrayListOf<GeneralItemViewModel>()

    /** ------------------------------------ Constructor ------------------------------------ */

    init {
        // The header needs a Context to format its title, so with a null context the list starts
        // directly at the first action row. Example: an ENERGY device without an expert portal URL
        // gives one header plus five rows, or just the five rows if the context is null.
        if (context != null) {
            this.items.add(
                GeneralBigHeaderItemViewModel(
                    title = context.getString(
                        R.string.device_detail_title,
                        context.getString(device.type.titleResId)
                    )
                )
            )
        }

        // ENERGY and SOLAR share one row set, and PRO and PLUS share another. Any other type adds
        // no action rows, leaving only the header, or an empty list when the context is null.
        when (device.type) {
            DeviceTypeEnumModel.ENERGY,
            DeviceTypeEnumModel.SOLAR ->
                this.buildEnergySolarMenuItems(device, configuration, serviceLocation, coordinator)
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS ->
                this.buildProPlusMenuItems(device, configuration, serviceLocation, coordinator)
            else -> {
                // Other device types have no menu items
            }
        }
    }

    /**
     * Always appends five rows: repeat installation, Wi‑Fi password, video guide, configuration
     * and photo. A sixth expert-portal row is added only when the device has an expert portal URL,
     * so this adds five or six rows.
     */
    private fun buildEnergySolarMenuItems(
        device: DeviceModel,
        configuration: InstallConfigurationModel,
        serviceLocation: ServiceLocationModel,
        coordinator: DeviceDetailNavigationCoordinator
    ) {
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_repeat_installation,
                iconResId = R.drawable.ic_repeat_install_24dp,
                method = {
                    coordinator.onGotoRepeatInstallation(device.type, serviceLocation)
                })
        )
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_change_wifi_password,
                iconResId = R.drawable.ic_wifi_24dp,
                method = {
                    coordinator.onGotoChangeWifiPassword(device, serviceLocation)
                })
        )

        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_video_installation_guide,
                iconResId = R.drawable.ic_video_24dp,
                method = {
                    coordinator.onGotoVideoInstallationGuide(configuration, device.type)
                })
        )

        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_configuration,
                iconResId = R.drawable.ic_configuration,
                method = {
                    coordinator.onGotoEditConfiguration(device, serviceLocation, configuration)
                })
        )

        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_photo,
                iconResId = R.drawable.ic_camera,
                method = {
                    coordinator.onGotoPhoto(serviceLocation, device.type)
                })
        )

        // The null check runs once, while the list is built. The row's lambda reads
        // device.expertPortalUrl again each time it is invoked.
        if (device.expertPortalUrl != null) {
            this.items.add(
                GeneralItemViewModel(
                    R.string.device_detail_expert_portal,
                    iconResId = R.drawable.ic_expert,
                    method = {
                        coordinator.onGotoExpertPortal(device.expertPortalUrl)
                    })
            )
        }
    }

    /**
     * Appends repeat installation and Wi‑Fi password, then an optional manual row, then
     * configuration, channel configuration and an optional expert-portal row. That gives four to
     * six rows. Example: a PRO device with a manual URL but no portal URL gets five rows.
     */
    private fun buildProPlusMenuItems(
        device: DeviceModel,
        configuration: InstallConfigurationModel,
        serviceLocation: ServiceLocationModel,
        coordinator: DeviceDetailNavigationCoordinator
    ) {
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_repeat_installation,
                iconResId = R.drawable.ic_repeat_install_24dp,
                method = {
                    coordinator.onGotoRepeatInstallation(device.type, serviceLocation)
                })
        )
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_change_wifi_password,
                iconResId = R.drawable.ic_wifi_24dp,
                method = {
                    coordinator.onGotoChangeWifiPassword(device, serviceLocation)
                })
        )

        // The manual row appears only when the device type has a manual url. The non-null url from let is the
        // value handed to onGotoManual.
        device.type.getManualUrl()?.let {
            this.items.add(
                GeneralItemViewModel(
                    R.string.device_detail_manual,
                    iconResId = R.drawable.ic_video_24dp,
                    method = {
                        coordinator.onGotoManual(it)
                    })
            )
        }

        // In this set, the configuration row comes after the optional manual row, so its position
        // in the list shifts by one depending on whether the manual row was added.
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_configuration,
                iconResId = R.drawable.ic_configuration,
                method = {
                    coordinator.onGotoEditConfiguration(device, serviceLocation, configuration)
                })
        )

        // This row appears only for PRO and PLUS devices, and it passes the coordinator nothing
        // but the device type.
        this.items.add(
            GeneralItemViewModel(
                R.string.device_detail_channel_configuration,
                iconResId = R.drawable.ic_clamp,
                method = {
                    coordinator.onGotoChannelConfiguration(device.type)
                })
        )

        if (device.expertPortalUrl != null) {
            this.items.add(
                GeneralItemViewModel(
                    R.string.device_detail_expert_portal,
                    iconResId = R.drawable.ic_expert,
                    method = {
                        coordinator.onGotoExpertPortal(device.expertPortalUrl)
                    })
            )
        }
    }

}
