/*
 * Drives the screens for viewing and editing a device's load configuration, and receives the
 * navigation callbacks from the channel list, channel detail, sensor detail and meter reading
 * fragments. The flow opens the channel list for the given device, then the detail of one
 * high-level measurement, and from there a sensor detail or meter reading screen. Each screen is
 * opened through the base coordinator's start under its own fragment tag. Every choice list opens
 * in a select bottom sheet under one shared tag. When the user picks a value, the coordinator
 * looks up the open detail fragment by tag, passes it the value, then dismisses the sheet. Adding
 * a measurement and pairing a sensor are handed off to separate coordinators.
 */
package com.valretro.app.coordinator.logged.profileoptions

import androidx.fragment.app.Fragment

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigSensorDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigSensorDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityMidMeterConfigureDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.MeterReadingEditFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.MeterReadingEditNavigationCoordinator
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelAlreadyMeasuredByGridEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel

/**
 * One instance implements all four navigation interfaces, so the fragments of this flow report
 * back here. The device may be null, in which case start opens no screen.
 */
class LoadConfigurationCoordinator(activity: BaseActivity,
                               val device: DeviceModel? = null) : BaseCoordinator(activity), InfinityChannelConfigFragmentNavigationCoordinator, InfinityChannelConfigDetailFragmentNavigationCoordinator, InfinityChannelConfigSensorDetailFragmentNavigationCoordinator, MeterReadingEditNavigationCoordinator {

    override fun start() {
        super.start()

        showInfinityChannelConfigFragment()
    }

    private fun showInfinityChannelConfigFragment() {
        // With a null device nothing is started, so the coordinator shows no screen of its own.
        device?.let {
            start(InfinityChannelConfigFragment.newInstance(it), InfinityChannelConfigFragment.TAG, true)
        }
    }

    /**
     * Opens the detail screen for one high-level measurement. The phaseType may be null and is
     * passed on unchanged.
     */
    override fun didTapHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel?) {
        start(
            InfinityChannelConfigDetailFragment.newInstance(
                highLevelConfig,
                highLevelMeasurement,
                phaseType
            ), InfinityChannelConfigDetailFragment.TAG, true)
    }

    override fun didTapAddHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, device: DeviceModel) {
        // The add flow runs in its own coordinator and uses the device passed in here, not this
        // coordinator's own device field, so it works even when that field is null.
        InfinityInstallHighLevelAddCoordinator(activity, device, highLevelConfig, true).start()
    }

    override fun onGotoSelectSolarExport() {
        // Offers every solar export value. The chosen value goes to the channel detail fragment,
        // found by its tag, and the pickers below follow the same pattern.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_solar_export, InstallConfigurationSolarExportEnumModel.values(), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InstallConfigurationSolarExportEnumModel> {
            override fun onUpdate(selected: InstallConfigurationSolarExportEnumModel) {
                // findFragmentByTag may return null or a fragment of another type. In that case
                // the when matches nothing and the choice is dropped, but the sheet is still
                // dismissed below.
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigDetailFragment -> {
                            it.updateSolarExport(selected)
                        }
                    }
                }

                // The sheet is found again by the shared tag rather than by reference, so
                // whichever fragment currently holds that tag is the one dismissed.
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectApplianceCategory() {
        // Only the categories listed for Infinity are offered, not every enum value.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_appliance_category, ApplianceCategoryEnumModel.allValuesForInfinity(), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
            override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigDetailFragment -> {
                            it.updateApplianceCategory(selected)
                        }
                    }
                }

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectCircuitType() {
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_circuit_type, InfinityCircuitTypeEnumModel.values(), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InfinityCircuitTypeEnumModel> {
            override fun onUpdate(selected: InfinityCircuitTypeEnumModel) {
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigDetailFragment -> {
                            it.updateCircuitType(selected)
                        }
                    }
                }

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectMeasuredByGrid(type: InfinityMeasurementTypeEnumModel) {
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_already_measured_by_grid, InfinityHighLevelAlreadyMeasuredByGridEnumModel.values(), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InfinityHighLevelAlreadyMeasuredByGridEnumModel> {
            override fun onUpdate(selected: InfinityHighLevelAlreadyMeasuredByGridEnumModel) {
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigDetailFragment -> {
                            // The measurement type given when the sheet was opened is captured by
                            // this listener and sent back with the choice. This lets the detail
                            // fragment tell which type the answer belongs to.
                            it.updateMeasuredByGrid(selected, type)
                        }
                    }
                }

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoBackToInfinityChannelConfig() {
        // Returns to the channel list by its tag, from whichever deeper screen is open.
        backTo(InfinityChannelConfigFragment.TAG)
    }

    override fun didTapCoupleSensor(highLevelMeasurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        phaseType?.let {
            // Pairing runs in its own coordinator, which is given the activity, the high-level
            // measurement and the phase.
            InfinityPairSensorCoordinator(activity, highLevelMeasurement, it).start()
        }
    }

    override fun onGotoSensorDetail(highLevelMeasurement: InfinityHighLevelMeasurementModel, measurement: InfinityMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        phaseType?.let {
            // Opens the sensor detail screen for one measurement at the given phase. The CT type
            // and phase pickers below send their results to this screen by its tag.
            start(
                InfinityChannelConfigSensorDetailFragment.newInstance(highLevelMeasurement, measurement, it),
                InfinityChannelConfigSensorDetailFragment.TAG,
                true
            )
        }
    }

    override fun onGotoMeterReadingDetail(highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        // The meter reading editor works on the whole high-level measurement. Leaving it goes
        // through onGoBackFromMeterReading.
        start(MeterReadingEditFragment.newInstance(highLevelMeasurement), MeterReadingEditFragment.TAG, true)
    }

    override fun onGotoSelectCtType() {
        // CT type choices are always those listed for VALRETRO2, whatever this device's type is.
        // The list is converted to an array because the sheet takes the values as an array.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_ct_type, CTTYpeEnumModel.allValuesForDeviceType(DeviceTypeEnumModel.VALRETRO2).toTypedArray(), false, object : SelectBottomSheetFragmentNavigationCoordinator<CTTYpeEnumModel> {
            override fun onUpdate(selected: CTTYpeEnumModel) {
                // Unlike the earlier pickers, this result goes to the sensor detail fragment, not
                // the channel detail fragment.
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigSensorDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigSensorDetailFragment -> {
                            it.updateCtType(selected)
                        }
                    }
                }

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun didResetSensor() {
        // After a sensor reset, the sensor detail screen is left by calling back with its tag.
        back(InfinityChannelConfigSensorDetailFragment.TAG)
    }

    override fun onGotoSelectInfinityMeasurementPhase(phaseType: InfinityPhaseTypeEnumModel, currentValue: InfinityMeasurementPhaseEnumModel) {
        // The choices come from allValues for the given phaseType, so different phase types can
        // offer different lists. The result is delivered to the sensor detail fragment.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_phase, InfinityMeasurementPhaseEnumModel.allValues(phaseType), coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InfinityMeasurementPhaseEnumModel> {
            override fun onUpdate(selected: InfinityMeasurementPhaseEnumModel) {
                activity.supportFragmentManager.findFragmentByTag(InfinityChannelConfigSensorDetailFragment.TAG).let {
                    when(it) {
                        is InfinityChannelConfigSensorDetailFragment -> {
                            it.updatePhase(selected)
                        }
                    }
                }

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoConfigureMidDetail(actual: InfinityMeasurementModel) {
        // Opens the meter configure detail screen for the given measurement.
        start(InfinityMidMeterConfigureDetailFragment.newInstance(actual), InfinityMidMeterConfigureDetailFragment.TAG, true)
    }

    override fun onGoBackFromMeterReading() {
        // Leaves the meter reading editor by calling back with its tag.
        back(MeterReadingEditFragment.TAG)
    }

}
