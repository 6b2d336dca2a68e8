/*
 * Runs the setup flow for a device's charging controller as a chain of fragments pushed onto the
 * back stack. start picks the first screen from the controller status: the manual screen when the
 * status is INITIAL, otherwise the properties screen directly. From there the flow goes from
 * properties to name to a success recap. Every screen gets the same progressModel, which is
 * created in start, so start must run before any show method. The bottom sheets opened from the
 * properties screen write the user's choice back into the properties fragment, found by its tag.
 * The recap's primary button returns to the components overview and starts a detail coordinator
 * for the device.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityComponentsOverviewFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller.ACChargingControllerManualFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller.ACChargingControllerManualFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller.ACChargingControllerNameFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller.ACChargingControllerNameFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerStatusEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller.ACChargingControllerSetupRecapViewModel

class ACChargingControllerSetupCoordinator(
    activity: BaseActivity,
    val device: DeviceModel
) :
    BaseCoordinator(activity),
    ACChargingControllerManualFragmentNavigationCoordinator,
    ACChargingControllerNameFragmentNavigationCoordinator,
    ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * lateinit, so the show methods throw UninitializedPropertyAccessException if they run before
     * start has assigned this.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        // A new instance is made on each start call, and every screen shown afterwards receives
        // it.
        progressModel = GenericProgressModel(1, 4)

        // A null chargingController makes the safe call give null, which is not INITIAL, so such a
        // device goes straight to the properties screen.
        if (device.chargingController?.status == ACChargingControllerStatusEnumModel.INITIAL) {
            showManualFragment()
        } else {
            showPropertiesFragment(device)
        }
    }

    private fun showManualFragment() {
        start(
            fragment = ACChargingControllerManualFragment.newInstance(progressModel, device),
            tag = ACChargingControllerManualFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Uses the device passed in by the calling screen's callback, not the constructor's device
     * field.
     */
    private fun showPropertiesFragment(device: DeviceModel) {
        start(
            fragment = ETCSmartDeviceDetailPropertiesFragment.newInstance(device, progressModel),
            tag = ETCSmartDeviceDetailPropertiesFragment.TAG,
            addToBackStack = true
        )
    }

    private fun showNameFragment(device: DeviceModel) {
        start(
            fragment = ACChargingControllerNameFragment.newInstance(device, progressModel),
            tag = ACChargingControllerNameFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * The recap gets its own view model built from the application context and the device. Passing
     * this as the listener sends the recap's button taps back to didTapSuccessPrimaryButton and
     * didTapSuccessSecondaryButton.
     */
    private fun showRecapFragment(device: DeviceModel) {
        start(
            fragment = InstallSuccessFragment.newInstance(
                viewModel = ACChargingControllerSetupRecapViewModel(
                    context = activity.applicationContext,
                    device = device
                ),
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                listener = this
            ),
            tag = InstallSuccessFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Opens the manual link in an in-app web view, pushed like the other screens.
     */
    override fun didTapManualUrlOnACChargingController(manualUrl: String) {
        start(
            fragment = WebViewFragment.newInstance(url = manualUrl),
            tag = WebViewFragment.TAG, addToBackStack = true
        )
    }

    override fun didTapNextOnACChargingControllerManual(device: DeviceModel) {
        showPropertiesFragment(device)
    }

    /**
     * The manual tag is checked first because, when the flow began at the manual screen, both tags
     * can be present and the manual screen is the earlier one. If neither tag exists, cancelling
     * does nothing.
     */
    override fun onCancel() {
        if (exists(ACChargingControllerManualFragment.TAG)) {
            back(ACChargingControllerManualFragment.TAG)
        } else if (exists(ETCSmartDeviceDetailPropertiesFragment.TAG)) {
            back(ETCSmartDeviceDetailPropertiesFragment.TAG)
        }
    }

    override fun didTapNextOnACChargingControllerName(device: DeviceModel) {
        showRecapFragment(device)
    }

    /**
     * The options are built from the spec's possible values, and values without a
     * highLevelMeasurement are dropped. For example, three possible values where one lacks a
     * measurement give two options. A null possibleValues gives an empty list.
     */
    override fun onGotoSelectHighLevelMeasurement(
        highLevelMeasurementModel: InfinityHighLevelMeasurementModel,
        propertySpec: ConfigurationPropertySpecModel
    ) {
        // show select load fragment
        val highLevelMeasurements = propertySpec.possibleValues?.values?.mapNotNull { possibleValue ->
            possibleValue.highLevelMeasurement
        } ?: listOf()

        val selectLoad = ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.newInstance(
            highLevelMeasurements = highLevelMeasurements,
            activeHighLevelMeasurement = highLevelMeasurementModel,
            coordinator = object : ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator {
                // The hard cast requires the properties fragment to be present under its tag when
                // a load is picked. The property-value sheet below tolerates its absence instead.
                override fun onUpdate(selectedHighLevelMeasurement: InfinityHighLevelMeasurementModel) {
                    (find(ETCSmartDeviceDetailPropertiesFragment.TAG) as ETCSmartDeviceDetailPropertiesFragment)
                        .updateLoad(propertySpec, selectedHighLevelMeasurement)

                    // Looks up the sheet by the same tag it is shown under below, then dismisses
                    // it.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG))
                }
            }
        )
        selectLoad.show(activity.supportFragmentManager, ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG)
    }

    /**
     * When the spec has no possibleValues, the sheet opens with an empty list.
     */
    override fun onGotoSelectPropertyValue(
        propertySpec: ConfigurationPropertySpecModel,
        currentValue: ConfigurationPropertyValueModel?
    ) {
        // show select property value bottom sheet fragment
        val selectPropertyValueBottomSheet = ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.newInstance(
            titleResId = R.string.etc_smart_device_selector,
            values = propertySpec.possibleValues?.values ?: listOf(),
            listener = object : ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener {
                // The safe cast means that if the properties fragment is missing or of another
                // type, the update is skipped but the sheet is still dismissed.
                override fun onUpdate(selected: ConfigurationPropertyValueModel) {
                    activity.supportFragmentManager
                        .findFragmentByTag(ETCSmartDeviceDetailPropertiesFragment.TAG)
                        .let { it as? ETCSmartDeviceDetailPropertiesFragment }
                        ?.updatePropertyValue(
                            propertySpec = propertySpec,
                            propertyValue = selected
                        )

                    dismiss(activity.supportFragmentManager.findFragmentByTag(ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG))
                }
            }
        )
        selectPropertyValueBottomSheet.show(activity.supportFragmentManager, ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG)
    }

    override fun didTapNextOnSmartDeviceDetailProperties(device: DeviceModel) {
        showNameFragment(device)
    }

    /**
     * Only the recap view model made in showRecapFragment is acted on, and any other view model is
     * ignored. The flow first goes back to the components overview, then starts a detail
     * coordinator keyed by the device's serial number.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        if (viewModel is ACChargingControllerSetupRecapViewModel) {
            backTo(InfinityComponentsOverviewFragment.TAG)
            InfinityComponentDetailCoordinator(activity, viewModel.device.serialNumber).start()
        }
    }

    /**
     * Leaves the recap screen by going back from its tag.
     */
    override fun didTapSuccessSecondaryButton() {
        back(InstallSuccessFragment.TAG)
    }

}
