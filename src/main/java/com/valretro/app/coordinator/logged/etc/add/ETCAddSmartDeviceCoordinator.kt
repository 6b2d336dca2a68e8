/*
 * Drives a multi-screen flow for adding a smart device, pushing one fragment per step and reacting
 * to callbacks from those fragments. The flow begins when the caller invokes start with the
 * available device types. The screens then run category, an optional info screen, name, properties
 * and success, each handing its result to the next show method. A single progress model created in
 * start is shared by every step's fragment. Two bottom sheets edit values on the properties
 * fragment, which they locate through its fragment tag.
 */
package com.valretro.app.coordinator.logged.etc.add

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVInstallationCoordinator
import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceCategoryFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceCategoryNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceInfoFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceInfoNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceNameFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceNameNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.AddSmartDeviceRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

class ETCAddSmartDeviceCoordinator(activity: BaseActivity,) :
    BaseHomeControlAddCoordinator(activity),
    ETCAddSmartDeviceCategoryNavigationCoordinator,
    ETCAddSmartDeviceNameNavigationCoordinator,
    ETCAddSmartDevicePropertiesNavigationCoordinator,
    ETCAddSmartDeviceInfoNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Assigned only in start, so start must run before any show method or callback, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    /**
     * Entry point that begins the flow from the device type list.
     */
    fun start(smartDeviceTypes: List<SmartDeviceTypeModel>) {
        super.start()
        // Created after super.start and before the first screen, because the category fragment
        // already receives it; the arguments are passed as 1 and 5.
        progressModel = GenericProgressModel(1, 5)
        showAddSmartDeviceCategory(smartDeviceTypes)
    }

    /**
     * If building or pushing the fragment throws, the exception is only printed, so no screen is
     * shown.
     */
    private fun showAddSmartDeviceCategory(smartDeviceTypes: List<SmartDeviceTypeModel>) {
        try {
            val fragment =
                ETCAddSmartDeviceCategoryFragment.newInstance(smartDeviceTypes, progressModel)
            start(fragment, ETCAddSmartDeviceCategoryFragment.TAG, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shown only for types whose showInfoScreenDuringInstallation is true; its callback continues
     * to the name screen.
     */
    private fun showAddSmartDeviceInfo(smartDeviceType: SmartDeviceTypeModel) {
        val fragment = ETCAddSmartDeviceInfoFragment.newInstance(progressModel, smartDeviceType)
        start(fragment, ETCAddSmartDeviceInfoFragment.TAG, true)
    }

    /**
     * Opens the given address in a web view, passing null as the first argument.
     */
    private fun showManualUrl(url: String) {
        val fragment = WebViewFragment.newInstance(null, url)
        start(fragment, WebViewFragment.TAG, true)
    }

    private fun showAddSmartDeviceName(smartDeviceType: SmartDeviceTypeModel) {
        val fragment = ETCAddSmartDeviceNameFragment.newInstance(smartDeviceType, progressModel)
        start(fragment, ETCAddSmartDeviceNameFragment.toString(), true)
    }

    /**
     * Carries the chosen type and entered name forward; this fragment's TAG is the one the bottom
     * sheets, the value-selection callbacks and backTo look up.
     */
    private fun showAddSmartDevicePropertiesFragment(
        smartDeviceType: SmartDeviceTypeModel,
        name: String,
    ) {
        val fragment =
            ETCAddSmartDevicePropertiesFragment.newInstance(smartDeviceType, name, progressModel)
        start(fragment, ETCAddSmartDevicePropertiesFragment.TAG, true)
    }

    /**
     * Pairs a recap view model, built with the application context, with the active service
     * location from preferences, and registers this coordinator as the success listener. Failures
     * are printed, which leaves the user on the properties screen.
     */
    private fun showAddSmartDeviceSuccessFragment(smartDeviceCreation: SmartDeviceCreationModel) {
        try {
            val fragment = InstallSuccessFragment.newInstance(
                AddSmartDeviceRecapViewModel(activity.applicationContext, smartDeviceCreation),
                ValretroPreferenceModel.getActiveServiceLocation(),
                this,
            )

            start(fragment, InstallSuccessFragment.TAG, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Branches on the type: for example, a type that asks for the info screen goes category, info,
     * name, while any other type goes straight from category to name.
     */
    override fun didSelectSmartDeviceType(smartDeviceType: SmartDeviceTypeModel) {
        if (smartDeviceType.showInfoScreenDuringInstallation()) {
            showAddSmartDeviceInfo(smartDeviceType)
        } else {
            showAddSmartDeviceName(smartDeviceType)
        }
    }

    override fun didShowedInfoForSmartDevice(smartDeviceType: SmartDeviceTypeModel) {
        showAddSmartDeviceName(smartDeviceType)
    }

    override fun didTapManualURLOnSmartDevice(url: String) {
        showManualUrl(url)
    }

    override fun didEnterNameForSmartDevice(smartDeviceType: SmartDeviceTypeModel, name: String) {
        showAddSmartDevicePropertiesFragment(smartDeviceType, name)
    }

    override fun didConfigureSmartDeviceProperties(smartDeviceCreation: SmartDeviceCreationModel) {
        showAddSmartDeviceSuccessFragment(smartDeviceCreation)
    }

    /**
     * Offers the load choices taken from the spec's possible values. Null values and entries
     * without a high-level measurement are dropped, and a missing value list gives an empty list.
     */
    override fun onGotoSelectHighLevelMeasurement(
        highLevelMeasurementModel: InfinityHighLevelMeasurementModel,
        propertySpec: ConfigurationPropertySpecModel,
    ) {
        ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.newInstance(
            propertySpec.possibleValues?.values?.mapNotNull { it?.highLevelMeasurement }
                ?: listOf(),
            highLevelMeasurementModel,
            object :
                ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator {
                // The properties fragment found by tag is cast directly, so this path relies on
                // that fragment still being present before it applies the load and dismisses the
                // sheet by its tag.
                override fun onUpdate(selectedHighLevelMeasurement: InfinityHighLevelMeasurementModel) {
                    val fragment = find(ETCAddSmartDevicePropertiesFragment.TAG)
                        as ETCAddSmartDevicePropertiesFragment
                    fragment.updateLoad(
                        propertySpec,
                        selectedHighLevelMeasurement
                    )

                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG
                        )
                    )
                }
            }
        ).show(
            activity.supportFragmentManager,
            ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG
        )
    }


    /**
     * Lists the spec's possible values unfiltered, or an empty list when they are missing.
     */
    override fun onGotoSelectPropertyValue(
        propertySpec: ConfigurationPropertySpecModel,
        currentValue: ConfigurationPropertyValueModel?,
    ) {
        ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.newInstance(
            R.string.etc_smart_device_selector,
            propertySpec.possibleValues?.values ?: listOf(),
            object : ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener {
                override fun onUpdate(selected: ConfigurationPropertyValueModel) {
                    // Unlike the load sheet, this path checks the type with is, so if the
                    // properties fragment is absent the update is skipped but the sheet is still
                    // dismissed.
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(ETCAddSmartDevicePropertiesFragment.TAG)

                    if (fragment is ETCAddSmartDevicePropertiesFragment) {
                        fragment.updatePropertyValue(
                            propertySpec,
                            selected
                        )
                    }

                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG
                        )
                    )
                }
            }
        ).show(
            activity.supportFragmentManager,
            ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG
        )
    }

    /**
     * Ends the whole flow through the base class rather than returning to any earlier step.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        cancelFlow()
    }

    /**
     * Goes back to the properties screen by its tag instead of ending the flow.
     */
    override fun didTapSuccessSecondaryButton() {
        backTo(ETCAddSmartDevicePropertiesFragment.TAG)
    }

    /**
     * Cancelling from any step ends the flow the same way the success primary button does.
     */
    override fun onCancel() {
        cancelFlow()
    }

    /**
     * Starts a separate EV installation coordinator on the same activity. This flow is not
     * cancelled first.
     */
    override fun didTapAddEVLine(evChargingStationModel: EVChargingStationModelEnumModel) {
        EVInstallationCoordinator(activity, evChargingStationModel = evChargingStationModel).start()
    }
}
