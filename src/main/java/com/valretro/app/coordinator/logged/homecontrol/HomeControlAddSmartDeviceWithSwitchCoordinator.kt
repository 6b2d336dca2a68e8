/*
 * Drives the six-screen wizard for adding a smart device with a switch, from an initial device
 * type to a success screen. start(SmartDeviceTypeModel) builds a SmartDeviceCreationModel from the
 * type's specs and category, then each fragment's "next" callback passes its own
 * SmartDeviceCreationModel to the next screen in a fixed order: start, name, manufacturer, scan,
 * plug-in, explanation, success. Every screen receives the same addProgress object. The success
 * screen reports back through InstallSuccessFragmentListener, and cancelling or confirming ends
 * the flow through the base coordinator's cancelFlow.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchExplanationFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchExplanationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchManufacturerFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchManufacturerFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchNameFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchNameFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchPlugInFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchPlugInFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchScanFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchScanFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchStartFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchStartFragmentNavigationCoordinator
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.AddSmartDeviceRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

class HomeControlAddSmartDeviceWithSwitchCoordinator(activity: BaseActivity) : BaseHomeControlAddCoordinator(activity),
    HomeControlAddSmartDeviceWithSwitchStartFragmentNavigationCoordinator,
    HomeControlAddSmartDeviceWithSwitchNameFragmentNavigationCoordinator,
    HomeControlAddSmartDeviceWithSwitchManufacturerFragmentNavigationCoordinator,
    HomeControlAddSmartDeviceWithSwitchScanFragmentNavigationCoordinator,
    HomeControlAddSmartDeviceWithSwitchPlugInFragmentNavigationCoordinator,
    HomeControlAddSmartDeviceWithSwitchExplanationFragmentNavigationCoordinator, InstallSuccessFragmentListener {

    /**
     * Shared progress model handed to every step; it is lateinit, so any show* method reached
     * before start(SmartDeviceTypeModel) has run throws UninitializedPropertyAccessException.
     */
    lateinit var addProgress: GenericProgressModel

    /**
     * Overloads the base no-argument start rather than overriding it, so callers must use this
     * version to get the progress model and the creation model set up.
     */
    fun start(smartDeviceType: SmartDeviceTypeModel) {
        super.start()

        // Created once here and never replaced in this class, so all six screens share this one
        // instance.
        addProgress = GenericProgressModel(1, 6)

        // Each spec becomes a property whose second argument is null. A type with specs [a, b]
        // yields two properties, and a type whose specs are null yields an empty list, not null.
        val properties = arrayListOf<ConfigurationPropertyModel>()
        smartDeviceType.specs?.forEach {
            properties.add(ConfigurationPropertyModel(it, null))
        }

        // A type with no category falls back to WASHING_MACHINE, so the creation model always has
        // a category even for an incomplete type.
        showStartFragment(
            SmartDeviceCreationModel(
                category = smartDeviceType.category ?: SmartDeviceCategoryEnumModel.WASHING_MACHINE,
                typeName = smartDeviceType.name,
                configurationProperties = properties
            )
        )
    }

    private fun showStartFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchStartFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchStartFragment.TAG,
            true
        )
    }

    /**
     * Each didTapNext callback forwards the model the fragment hands back, not a copy kept here,
     * so edits made on one screen reach the next only through this argument.
     */
    override fun didTapNextOnAddSmartDeviceWithSwitchStart(smartDeviceCreation: SmartDeviceCreationModel) {
        showNameFragment(smartDeviceCreation)
    }

    private fun showNameFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchNameFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchNameFragment.TAG,
            true
        )
    }

    override fun didTapNextOnAddSmartDeviceWithSwitchName(smartDeviceCreation: SmartDeviceCreationModel) {
        showManufacturerFragment(smartDeviceCreation)
    }

    private fun showManufacturerFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchManufacturerFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchManufacturerFragment.TAG,
            true
        )
    }

    override fun didTapNextOnAddSmartDeviceWithSwitchManufacturer(smartDeviceCreation: SmartDeviceCreationModel) {
        showScanFragment(smartDeviceCreation)
    }

    private fun showScanFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchScanFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchScanFragment.TAG,
            true
        )
    }

    override fun didTapNextOnAddSmartDeviceWithSwitchScan(smartDeviceCreation: SmartDeviceCreationModel) {
        showPlugInFragment(smartDeviceCreation)
    }

    private fun showPlugInFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchPlugInFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchPlugInFragment.TAG,
            true
        )
    }

    override fun didTapNextOnAddSmartDeviceWithSwitchPlugIn(smartDeviceCreation: SmartDeviceCreationModel) {
        showExplanationFragment(smartDeviceCreation)
    }

    private fun showExplanationFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            HomeControlAddSmartDeviceWithSwitchExplanationFragment.newInstance(smartDeviceCreation, addProgress),
            HomeControlAddSmartDeviceWithSwitchExplanationFragment.TAG,
            true
        )
    }

    /**
     * Final step: the recap view model is built from the application context and the finished
     * creation model, and the active service location is read from stored preferences when the
     * success screen is shown; this coordinator is passed as the listener that receives the
     * success buttons.
     */
    override fun didTapNextOnAddSmartDeviceWithSwitchExplanation(smartDeviceCreation: SmartDeviceCreationModel) {
        start(
            InstallSuccessFragment.newInstance(
                AddSmartDeviceRecapViewModel(activity.applicationContext, smartDeviceCreation),
                ValretroPreferenceModel.getActiveServiceLocation(),
                this
            ),
            InstallSuccessFragment.TAG,
            true
        )
    }

    /**
     * The primary button ignores the view model it receives and simply ends the whole flow.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        cancelFlow()
    }

    /**
     * The secondary button goes back by the success fragment's tag, leaving the flow open rather
     * than cancelling it.
     */
    override fun didTapSuccessSecondaryButton() {
        back(InstallSuccessFragment.TAG)
    }

    override fun onCancel() {
        cancelFlow()
    }
}
