/*
 * Builds the list of configuration options for an installed device, entirely in the constructor,
 * from an InstallConfigurationModel. Up to four rows are added in a fixed order: solar panel,
 * solar export, phase, star-delta. Each row appears only when its value in the configuration is
 * non-null, and that value supplies the row's title and icon. On click, each row checks
 * ValretroPreferenceModel.canPerformAction() and then either navigates through the coordinator
 * with the whole configuration or asks the listener to show the read-only error.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationListener
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DeviceConfigurationViewModel(
        serviceLocation: ServiceLocationModel,
        configuration: InstallConfigurationModel,
        listener: DeviceConfigurationListener,
        coordinator: DeviceConfigurationNavigationCoordinator
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * These screen texts are fixed resource IDs, declared as var so callers can replace them.
     */
    var titleResId = R.string.device_detail_configuration_title
    var messageResId = R.string.device_detail_configuration_message

    init {
        // The solar panel row needs a SOLAR device, or an ENERGY device whose phase is SINGLE. For
        // example, an ENERGY device with a null or non-single phase gets no solar row even when
        // solarPanel is set.
        configuration.solarPanel?.let { solarPanel ->
            if (serviceLocation.deviceType == DeviceTypeEnumModel.SOLAR || (serviceLocation.deviceType == DeviceTypeEnumModel.ENERGY && configuration.phase == InstallConfigurationPhaseSetupEnumModel.SINGLE)) {
                // The permission check runs inside the click lambda, not here, so it reflects the
                // preference state at click time rather than at construction.
                items.add(GeneralItemViewModel(
                        titleResId = solarPanel.titleResId,
                        iconResId = solarPanel.iconResId,
                        method = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                coordinator.onGotoSolarPanelConfiguration(configuration)
                            } else {
                                listener.showReadOnlyError()
                            }
                        }))
            }
        }

        // This row uses the same device and phase condition as the solar panel row, so when both
        // values are present the two rows appear or are hidden together.
        configuration.solarExport?.let { solarExport ->
            if (serviceLocation.deviceType == DeviceTypeEnumModel.SOLAR || (serviceLocation.deviceType == DeviceTypeEnumModel.ENERGY && configuration.phase == InstallConfigurationPhaseSetupEnumModel.SINGLE)) {
                items.add(GeneralItemViewModel(
                        titleResId = solarExport.titleResId,
                        iconResId = solarExport.iconResId,
                        method = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                coordinator.onGotoSolarExportConfiguration(configuration)
                            } else {
                                listener.showReadOnlyError()
                            }
                        }))
            }
        }

        // Unlike the solar rows, the phase row depends only on phase being non-null, whatever the
        // device type.
        configuration.phase?.let { phase ->
            items.add(GeneralItemViewModel(
                    titleResId = phase.titleResId,
                    iconResId = phase.iconResId,
                    method = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            coordinator.onGotoPhaseConfiguration(configuration)
                        } else {
                            listener.showReadOnlyError()
                        }
                    }))
        }
        // The star-delta row likewise ignores the device type and comes last in the list.
        configuration.starDelta?.let { starDelta ->
            items.add(GeneralItemViewModel(
                    titleResId = starDelta.titleResId,
                    iconResId = starDelta.iconResId,
                    method = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            coordinator.onGotoStarDeltaConfiguration(configuration)
                        } else {
                            listener.showReadOnlyError()
                        }
                    }))
        }
    }
}
