/*
 * Runs the device configuration screens for one service location. start() pushes a
 * DeviceConfigurationFragment holding the configuration, and that fragment asks for one of four
 * edit screens through the onGoto methods. Each edit screen receives three things: the field it
 * edits as its starting value, the whole configuration, and this coordinator, through which it can
 * call onGoBack. onGoBack returns to the overview by its tag, so start must have registered that
 * fragment under DeviceConfigurationFragment.TAG.
 */
package com.valretro.app.coordinator.logged.devices

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationPhaseSetupFragment
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationPhaseSetupFragment
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationSolarExportFragment
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationSolarPanelFragment
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationStarDeltaFragment
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationCoordinator
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

/**
 * The service location default is read from ValretroPreferenceModel when the coordinator is
 * constructed. A caller that passes nothing gets whichever location is active at that moment.
 */
class MyDeviceConfigurationCoordinator(activity: BaseActivity, val serviceLocation: ServiceLocationModel = ValretroPreferenceModel.getActiveServiceLocation(), val configuration: InstallConfigurationModel) : BaseCoordinator(activity), DeviceConfigurationNavigationCoordinator, BaseEditConfigurationCoordinator {

    override fun start() {
        super.start()
        // Registered under DeviceConfigurationFragment.TAG, which onGoBack later uses as its
        // target.
        start(fragment = DeviceConfigurationFragment.newInstance(serviceLocation = serviceLocation, configuration = configuration), tag = DeviceConfigurationFragment.TAG, addToBackStack = true)
    }

    override fun onGotoPhaseConfiguration(configuration: InstallConfigurationModel) {
        // All four edit screens are pushed under InstallConfigurationPhaseSetupFragment.TAG, the
        // tag of an installation fragment, rather than a tag of their own.
        start(fragment = EditConfigurationPhaseSetupFragment.newInstance(value = configuration.phase, configuration = configuration, coordinator = this), tag = InstallConfigurationPhaseSetupFragment.TAG, addToBackStack = true)
    }

    override fun onGotoSolarExportConfiguration(configuration: InstallConfigurationModel) {
        // The starting value comes from the configuration's solarExport field; the configuration
        // is passed along whole as well.
        start(fragment = EditConfigurationSolarExportFragment.newInstance(value = configuration.solarExport, configuration = configuration, coordinator = this), tag = InstallConfigurationPhaseSetupFragment.TAG, addToBackStack = true)
    }

    override fun onGotoSolarPanelConfiguration(configuration: InstallConfigurationModel) {
        start(fragment = EditConfigurationSolarPanelFragment.newInstance(value = configuration.solarPanel, configuration = configuration, coordinator = this), tag = InstallConfigurationPhaseSetupFragment.TAG, addToBackStack = true)
    }

    override fun onGotoStarDeltaConfiguration(configuration: InstallConfigurationModel) {
        start(fragment = EditConfigurationStarDeltaFragment.newInstance(value = configuration.starDelta, configuration = configuration, coordinator = this), tag = InstallConfigurationPhaseSetupFragment.TAG, addToBackStack = true)
    }

    override fun onGoBack() {
        // Targets the overview pushed in start by its tag; the edit screens reach this method
        // through the coordinator they were given.
        backTo(tag = DeviceConfigurationFragment.TAG)
    }

}
