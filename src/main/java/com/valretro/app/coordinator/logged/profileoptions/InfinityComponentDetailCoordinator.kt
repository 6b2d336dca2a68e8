/*
 * Coordinates the detail flow for one Infinity component. `start` shows the detail screen for the
 * serial number it was given. After that, it answers callbacks from the detail and input-module
 * edit screens. Each callback either pushes a fragment under its own tag or starts a separate
 * coordinator that takes over the flow. The three selection bottom sheets all work the same way:
 * each reports its choice back to the edit screen, which it finds by
 * `EditInputModuleInputFragment.TAG` in the activity's fragment manager. Those sheets are only
 * useful while that fragment is present.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataSmartDeviceTypeEnumModel
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallResetWifiCoordinator
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailItemFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityMidMeterConfigureDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityDeviceDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityDeviceDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityReplacePowerBoxFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

class InfinityComponentDetailCoordinator(
    activity: BaseActivity,
    val serialNumber: String? = null
) : BaseCoordinator(activity), InfinityDeviceDetailFragmentNavigationCoordinator,
    EditInputModuleInputFragmentNavigationCoordinator {

    /**
     * Runs the base start before pushing anything, so the detail fragment is the first screen this
     * coordinator adds.
     */
    override fun start() {
        super.start()

        showComponentDetailFragment()
    }

    private fun showComponentDetailFragment() {
        // When `serialNumber` is null, which is the constructor default, `start` pushes no screen
        // at all.
        serialNumber?.let { serialNumber ->
            start(
                InfinityDeviceDetailFragment.newInstance(serialNumber),
                InfinityDeviceDetailFragment.TAG,
                true
            )
        }
    }

    override fun didTapGoToResetWifiSettings(device: DeviceModel) {
        // The active service location is read when the button is tapped, not when the coordinator
        // is built, and the wifi reset starts with `GenericProgressModel(1, 10)`.
        InstallResetWifiCoordinator(
            activity,
            device,
            ValretroPreferenceModel.getActiveServiceLocation(),
            GenericProgressModel(1, 10)
        ).start()
    }

    override fun didTapGoToPowerBoxReplace(device: DeviceModel) {
        start(
            InfinityReplacePowerBoxFragment.newInstance(device),
            InfinityReplacePowerBoxFragment.TAG,
            true
        )
    }

    override fun didTapGoToReplaceMonitor(device: DeviceModel) {
        // Replacing a monitor reuses the install flow in `REINSTALL_MONITOR` mode and passes only
        // the device's type, not the device itself.
        InstallCoordinator(
            activity,
            ValretroPreferenceModel.getActiveServiceLocation(),
            device.type,
            InstallCoordinatorModeEnumModel.REINSTALL_MONITOR
        ).start()
    }

    override fun didTapGoToHubReplace(device: DeviceModel) {
        ReplaceHubCoordinator(
            activity,
            device
        ).start()
    }

    override fun didRemoveCTHub(device: DeviceModel) {
        // Both removal callbacks go back using the detail screen's tag and do not use the removed
        // device.
        back(InfinityDeviceDetailFragment.TAG)
    }

    override fun didRemoveInfinityDevice(device: DeviceModel) {
        back(InfinityDeviceDetailFragment.TAG)
    }

    override fun didTapAddInputToInputModule(inputId: Int, device: DeviceModel) {
        // The input id goes to the new coordinator's `start`, not to its constructor.
        AddInputModuleInputCoordinator(activity, device).start(inputId)
    }

    override fun didTapEditInputOfInputModule(
        input: InputModuleInputChannelModel,
        device: DeviceModel
    ) {
        start(
            EditInputModuleInputFragment.newInstance(
                input,
                device
            ),
            EditInputModuleInputFragment.TAG,
            true
        )
    }

    override fun didTapConfigureACChargingController(device: DeviceModel) {
        // Opens the smart-device properties screen with `GenericProgressModel(0, 0)` as its
        // progress.
        start(
            ETCSmartDeviceDetailPropertiesFragment.newInstance(
                device,
                GenericProgressModel(0, 0)
            ),
            ETCSmartDeviceDetailPropertiesFragment.TAG,
            true
        )
    }

    override fun didTapGoToACChargingControllerSmartDevice(device: DeviceModel) {
        HomeControlDetailCoordinator(
            activity,
            data = CoordinatorData(
                type = CoordinatorDataTypeEnumModel.SMART_DEVICE_DETAIL,
                value = CoordinatorDataSmartDeviceTypeEnumModel.EV_LINE_CAR_CHARGER.name,
                valueId = device.chargingController?.chargingStation?.id,
                serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                serviceLocationName = ValretroPreferenceModel.getActiveServiceLocation().name
            )
        ).start()
    }

    /**
     * Only two device types set a source. An AC charge controller uses its controller's URL, which
     * may be null. A MID poly-phase meter uses a resource from its type; its horizontal close
     * flag is not passed to the web view. Any other type opens the web view with both url and res null.
     */
    override fun didTapOpenInstallGuide(device: DeviceModel) {
        var url: String? = null
        var res: Int? = null
        var horizontalClose = false

        when (device.type) {
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> {
                url = device.chargingController?.manualUrl
            }
            DeviceTypeEnumModel.MID_POLY_PHASE -> {
                res = device.type.getManualUrl()
                horizontalClose = true
            }
            else -> {
            }
        }

        start(
            WebViewFragment.newInstance(url = url, urlResId = res),
            WebViewFragment.TAG,
            true
        )
    }

    override fun didRevertInputModuleInput() {
        // If a channel detail screen is on record, revert returns to it; otherwise it returns to
        // the edit screen.
        if (exists(InputModuleChannelDetailItemFragment.TAG)) {
            back(InputModuleChannelDetailItemFragment.TAG)
        } else {
            back(EditInputModuleInputFragment.TAG)
        }
    }

    override fun onGotoSelectInputModuleInputUnit(type: InputModuleInputTypeEnumModel?) {
        // Gas offers five units, the four water units plus `KILO_WATT_HOUR`. Any other type,
        // including null, yields an empty array, so the sheet opens with nothing to pick. Because
        // `sortAlphabetic` is false, the units appear in the order listed here.
        val values = when (type) {
            InputModuleInputTypeEnumModel.GAS -> arrayOf(
                UnitTypeEnumModel.CUBIC_METER,
                UnitTypeEnumModel.LITER,
                UnitTypeEnumModel.CUBIC_FOOT,
                UnitTypeEnumModel.GALLON,
                UnitTypeEnumModel.KILO_WATT_HOUR
            )
            InputModuleInputTypeEnumModel.WATER -> arrayOf(
                UnitTypeEnumModel.CUBIC_METER,
                UnitTypeEnumModel.LITER,
                UnitTypeEnumModel.CUBIC_FOOT,
                UnitTypeEnumModel.GALLON
            )
            else -> emptyArray()
        }

        SelectBottomSheetFragment.newInstance(
            R.string.input_module_edit_unit_select_title,
            values,
            sortAlphabetic = false,
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<UnitTypeEnumModel> {
                override fun onUpdate(selected: UnitTypeEnumModel) {
                    // If no fragment carries the edit tag, or it is another class, the choice is
                    // dropped silently, but the sheet is still dismissed below.
                    activity.supportFragmentManager.findFragmentByTag(EditInputModuleInputFragment.TAG)
                        ?.let {
                            if (it is EditInputModuleInputFragment) {
                                it.updateUnit(selected)
                            }
                        }

                    // The sheet is looked up by the same tag it is shown with, so the dismiss
                    // depends on that tag staying identical in both places.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(
            activity.supportFragmentManager,
            SelectBottomSheetFragment.TAG
        )
    }

    override fun onGotoSelectInputModuleValueType() {
        // Unlike the unit and type sheets, this one leaves `sortAlphabetic` at the default of
        // `newInstance`.
        SelectBottomSheetFragment.newInstance(
            R.string.input_module_edit_value_type_select_title,
            InputModuleInputValueTypeEnumModel.allValues(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InputModuleInputValueTypeEnumModel> {
                override fun onUpdate(selected: InputModuleInputValueTypeEnumModel) {
                    activity.supportFragmentManager.findFragmentByTag(EditInputModuleInputFragment.TAG)
                        ?.let {
                            if (it is EditInputModuleInputFragment) {
                                it.updateValueType(selected)
                            }
                        }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(
            activity.supportFragmentManager,
            SelectBottomSheetFragment.TAG
        )
    }

    override fun onGotoSelectInputModuleType() {
        SelectBottomSheetFragment.newInstance(
            R.string.input_module_edit_type_select_title,
            InputModuleInputTypeEnumModel.allValues(),
            sortAlphabetic = false,
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InputModuleInputTypeEnumModel> {
                override fun onUpdate(selected: InputModuleInputTypeEnumModel) {
                    // Same lookup-then-dismiss pattern as the other sheets, but it forwards the
                    // choice through `updateType`.
                    activity.supportFragmentManager.findFragmentByTag(EditInputModuleInputFragment.TAG)
                        ?.let {
                            if (it is EditInputModuleInputFragment) {
                                it.updateType(selected)
                            }
                        }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(
            activity.supportFragmentManager,
            SelectBottomSheetFragment.TAG
        )
    }

    override fun didTapConfigureMid(actual: InfinityMeasurementModel) {
        // Pushes the MID meter configuration screen for the given measurement.
        start(
            InfinityMidMeterConfigureDetailFragment.newInstance(actual),
            InfinityMidMeterConfigureDetailFragment.TAG,
            true
        )
    }
}
