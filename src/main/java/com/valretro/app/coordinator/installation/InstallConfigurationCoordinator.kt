/*
 * Runs the installation configuration wizard for one device. It pushes one screen at a time and
 * picks the next screen from device.type and the answers already stored in the shared
 * configuration. Each configuration screen is built with this object as its listener. Its callback
 * writes the answer into configuration and then routes onward, ending at the success screen or at
 * the high-level overview. The overview and detail screens work on highLevelConfig, which is
 * created once from the phase answers and replaced when an edit is confirmed. Bottom-sheet pickers
 * send their choice back to the detail fragment, which they find by tag. The success button hands
 * off to a follow-on coordinator chosen by device type.
 */
package com.valretro.app.coordinator.installation

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationPhaseSetupFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationPhaseSetupFragmentListener
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationSolarExportFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationSolarExportFragmentListener
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationSolarPanelFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationSolarPanelFragmentListener
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationStarDeltaFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationStarDeltaFragmentListener
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelDetailFragment
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewFragment
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelStartFragment
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelStartFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.HighLevelNumberOfPhasesEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMaxAmpereEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarPanelEnumModel
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConfigurationEnergySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConfigurationProPlusSuccessViewModel

/**
 * Installation Pro
 *
 *  -> (start)
 *      InfinityInstallHighLevelStart (Infinity), otherwise Phase
 *
 *  -> (didTapNextOnHighLevelStart)
 *      Phase
 *
 *  Pro/Plus
 *
 *  -> (didSelectPhaseSetup)
 *      success
 *
 *  -> (didTapSuccessPrimaryButton)
 *      InstallChannelConfigurationCoordinator
 *
 *  Infinity
 *
 *  -> (didSelectPhaseSetup)
 *      HighLevelOverview
 *
 *  -> (didTapHighLevelMeasurement)
 *      HighLevelDetail
 *
 *  -> (didTapAddOnInfinityInstallHighLevelOverview)
 *      InfinityInstallHighLevelAddCoordinator
 *
 *
 *  Installation Energy
 *
 *  -> (start)
 *      Phase
 *
 *  -> (didSelectPhaseSetup)
 *      StarDelta (= didSelectPhaseSetup in 3-phased)
 *      SolarPanel
 *      success
 *
 *  -> (didTapSuccessPrimaryButton)
 *      InstallPhysicalCoordinator
 *
 */

class InstallConfigurationCoordinator(activity: BaseActivity,
                                      var device: DeviceModel,
                                      var serviceLocation: ServiceLocationModel? = null,
                                      var configuration: InstallConfigurationModel = InstallConfigurationModel()) : BaseCoordinator(activity),
    BaseInstallationFlowNavigationCoordinator,
    InstallConfigurationPhaseSetupFragmentListener,
    InstallConfigurationStarDeltaFragmentListener,
    InstallConfigurationSolarPanelFragmentListener,
    InstallConfigurationSolarExportFragmentListener,
    InstallSuccessFragmentListener,
    InfinityInstallHighLevelStartFragmentNavigationCoordinator,
    InfinityInstallHighLevelOverviewFragmentNavigationCoordinator,
    InfinityInstallHighLevelDetailFragmentNavigationCoordinator {

    // FIELDS

    var highLevelConfig: InfinityHighLevelConfigurationModel? = null

    /**
     * Shared progress model handed to every screen factory below; start() creates it with five
     * steps on the non-Infinity branch before the first screen is pushed.
     */
    lateinit var progressViewModel: GenericProgressModel

    // OVERRIDE

    override fun start() {
        super.start()
        // Infinity devices see the high-level start screen first; its Next callback later brings
        // them to the same phase screen that other devices open with.
        if (device.type.isInfinity()) {
            startHighLevelStartFragment()
        } else {
            progressViewModel = GenericProgressModel(maxSteps = 5)
            onGotoPhase()
        }
    }

    // HIGH LEVEL START

    private fun startHighLevelStartFragment() {
        val fragment = InfinityInstallHighLevelStartFragment.newInstance(progressViewModel, device, serviceLocation)
        start(fragment, InfinityInstallHighLevelStartFragment.TAG, true)
    }

    /**
     * The device and location passed back by the start screen are not used; the phase screen is
     * built from this coordinator's own device and serviceLocation.
     */
    override fun didTapNextOnHighLevelStart(device: DeviceModel, serviceLocation: ServiceLocationModel?) {
        this.onGotoPhase()
    }

    /**
     * Cancelling clears the whole back stack rather than popping a single screen.
     */
    override fun onCancel() {
        clearBackStack()
    }

    // PHASE SETUP

    override fun didSelectPhaseSetup(phase: InstallConfigurationPhaseSetupEnumModel?) {
        // The answer is stored before routing because later screens, the success view models and
        // startHighLevelOverviewFragment all read it from configuration. A null phase is stored as
        // is and, not being THREE, falls through to the device-type routing.
        configuration.phase = phase
        // Three-phase always asks star/delta next, whatever the device type; routing by type then
        // continues in onContinue(startDelta) with the same branches as below.
        if (phase == InstallConfigurationPhaseSetupEnumModel.THREE) {
            onGotoStarDelta()
            return
        }
        // Non-three-phase routing: SOLAR always asks about solar panels, ENERGY asks only for
        // SINGLE, and VALRETRO2 and the Connect types go to the high-level overview. All other
        // types finish directly.
        when (device.type) {
            DeviceTypeEnumModel.SOLAR -> {
                onGotoSolarPanel()
            }
            DeviceTypeEnumModel.VALRETRO2 -> {
                startHighLevelOverviewFragment()
            }
            DeviceTypeEnumModel.ENERGY -> {
                // Only SINGLE leads to the solar panel question for ENERGY; any other phase,
                // including null, goes straight to success.
                when (phase) {
                    InstallConfigurationPhaseSetupEnumModel.SINGLE -> {
                        onGotoSolarPanel()
                    }
                    else -> {
                        onGotoSuccess()
                    }
                }
            }
            DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT -> {
                startHighLevelOverviewFragment()
            }
            else -> {
                onGotoSuccess()
            }
        }
    }

    // STAR DELTA

    override fun onContinue(startDelta: InstallConfigurationStarDeltaEnumModel?) {
        // The star/delta answer is kept because startHighLevelOverviewFragment reads it to choose
        // between THREE_DELTA and THREE_STAR.
        configuration.starDelta = startDelta
        when (device.type) {
            DeviceTypeEnumModel.SOLAR -> {
                onGotoSolarPanel()
            }
            DeviceTypeEnumModel.VALRETRO2, DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT -> {
                startHighLevelOverviewFragment()
            }
            else -> {
                // This removes any solar panel answer left in the shared configuration from an
                // earlier pass through the flow, so the success screen built from configuration
                // does not show it. For example, an ENERGY device that chose SINGLE and answered
                // the panel question, then went back and chose THREE, reaches success here with
                // solarPanel null.
                configuration.solarPanel = null
                onGotoSuccess()
            }
        }
    }

    // SOLAR PANEL

    override fun onContinue(solarPanel: InstallConfigurationSolarPanelEnumModel?) {
        configuration.solarPanel = solarPanel
        // Only YES asks about export; NO and null both finish at the success screen.
        when (configuration.solarPanel) {
            InstallConfigurationSolarPanelEnumModel.YES -> {
                onGotoSolarExport()
            }
            else -> {
                onGotoSuccess()
            }
        }
    }

    // SOLAR EXPORT

    override fun onContinue(solarExport: InstallConfigurationSolarExportEnumModel?) {
        // Export is the last question on the energy path, so storing it always leads to success.
        configuration.solarExport = solarExport
        onGotoSuccess()
    }

    // SUCCESS

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Device types other than SOLAR, ENERGY, PRO and PLUS do nothing when the primary button
        // is tapped.
        when (device.type) {
            DeviceTypeEnumModel.SOLAR, DeviceTypeEnumModel.ENERGY -> {
                // The physical installation step receives the same configuration object that this
                // flow filled in, along with the location and device type.
                val coordinator = InstallPhysicalCoordinator(configuration, serviceLocation, device.type, activity)
                coordinator.start()
            }
            DeviceTypeEnumModel.PRO, DeviceTypeEnumModel.PLUS -> {
                // Pro/Plus continue to channel configuration, which is given the device type and
                // location but not the configuration collected here.
                val coordinator = InstallChannelConfigurationCoordinator(activity, device.type, serviceLocation, true)
                coordinator.start()
            }
            else -> {}
        }
    }

    // FRAGMENTS

    private fun onGotoSolarPanel() {
        val fragment = InstallConfigurationSolarPanelFragment.newInstance(device, serviceLocation, configuration, progressViewModel, this)
        start(fragment, InstallConfigurationSolarPanelFragment.TAG, true)
    }

    private fun onGotoSolarExport() {
        val fragment = InstallConfigurationSolarExportFragment.newInstance(device, serviceLocation, configuration, progressViewModel, this)
        start(fragment, InstallConfigurationSolarExportFragment.TAG, true)
    }

    private fun onGotoPhase() {
        val fragment = InstallConfigurationPhaseSetupFragment.newInstance(device, serviceLocation, configuration, progressViewModel, this)
        start(fragment, InstallConfigurationPhaseSetupFragment.TAG, true)
    }

    private fun onGotoStarDelta() {
        val fragment = InstallConfigurationStarDeltaFragment.newInstance(device, serviceLocation, configuration, progressViewModel, this)
        start(fragment, InstallConfigurationStarDeltaFragment.TAG, true)
    }

    private fun onGotoSuccess() {
        // Both success view models wrap the same configuration; only the Pro/Plus check decides
        // which summary is shown.
        val viewModel = if (device.type.isProPlus()) {
            InstallConfigurationProPlusSuccessViewModel(configuration)
        } else {
            InstallConfigurationEnergySuccessViewModel(configuration)
        }
        start(InstallSuccessFragment.newInstance(viewModel, serviceLocation, this), InstallSuccessFragment.TAG, true)
    }

    // HIGH LEVEL OVERVIEW

    private fun startHighLevelOverviewFragment() {
        // The config is built only on the first visit. Later visits reuse it, so re-answering
        // phase or star/delta afterwards does not change its phase type. The mapping is US to TWO.
        // THREE with DELTA maps to THREE_DELTA, and THREE with STAR or any other non-null
        // star/delta maps to THREE_STAR. THREE with a null star/delta, SINGLE or null stays ONE.
        // For example, THREE plus DELTA gives THREE_DELTA with an empty measurement list.
        if (highLevelConfig == null) {
            var phaseType = InfinityPhaseTypeEnumModel.ONE
            if (configuration.phase == InstallConfigurationPhaseSetupEnumModel.US) {
                phaseType = InfinityPhaseTypeEnumModel.TWO
            } else if (configuration.phase == InstallConfigurationPhaseSetupEnumModel.THREE && configuration.starDelta != null) {
                phaseType = if (configuration.starDelta == InstallConfigurationStarDeltaEnumModel.DELTA)
                    InfinityPhaseTypeEnumModel.THREE_DELTA else InfinityPhaseTypeEnumModel.THREE_STAR
            }
            highLevelConfig = InfinityHighLevelConfigurationModel(phaseType, ArrayList(), true)
        }
        // highLevelConfig is a mutable property, so it is read once through let to get a non-null
        // value for the fragment factory.
        highLevelConfig?.let {
            val fragment = InfinityInstallHighLevelOverviewFragment.newInstance(progressViewModel, device, it, serviceLocation)
            start(fragment, InfinityInstallHighLevelOverviewFragment.TAG, true)
        }
    }

    override fun didTapAddOnInfinityInstallHighLevelOverview(highLevelConfig: InfinityHighLevelConfigurationModel) {
        // The add flow gets the config object passed up by the overview fragment, which may differ
        // from this.highLevelConfig if the fragment holds its own instance.
        val coordinator = InfinityInstallHighLevelAddCoordinator(activity, device, highLevelConfig, false)
        coordinator.start()
    }

    /**
     * The detail screen edits the config and measurement handed up by the overview, and its edits
     * come back through didChangeHighLevelConfig.
     */
    override fun didTapHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        startHighLevelDetailFragment(highLevelConfig, highLevelMeasurement)
    }

    // HIGH LEVEL DETAIL

    private fun startHighLevelDetailFragment(highLevelConfig: InfinityHighLevelConfigurationModel,
                                             highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        val fragment = InfinityInstallHighLevelDetailFragment.newInstance(highLevelConfig, highLevelMeasurement,
            progressViewModel, device)
        start(fragment, InfinityInstallHighLevelDetailFragment.TAG, true)
    }

    /**
     * The secondary button on the success screen has no action in this flow.
     */
    override fun didTapSuccessSecondaryButton() {}

    /**
     * Each update* method below follows the same pattern. It opens a single-choice bottom sheet
     * under SelectBottomSheetFragment.TAG, forwards the picked value to the detail fragment found
     * by its tag, then dismisses the sheet. If no detail fragment is attached under that tag, the
     * safe cast yields null and the choice is dropped, but the sheet is still dismissed.
     */
    override fun updateHighLevelMeasurementSolarExport(solarExport: InstallConfigurationSolarExportEnumModel) {
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_solar_export,
            InstallConfigurationSolarExportEnumModel.values(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InstallConfigurationSolarExportEnumModel> {
                override fun onUpdate(selected: InstallConfigurationSolarExportEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(InfinityInstallHighLevelDetailFragment.TAG) as? InfinityInstallHighLevelDetailFragment)?.updateSolarExport(selected)
                    // The sheet is found again by tag because the anonymous callback holds no
                    // reference to the sheet instance it belongs to.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun updateHighLevelApplianceCategory(applianceCategory: ApplianceCategoryEnumModel) {
        // The appliance picker offers only the categories listed for Infinity, not every enum
        // value.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_appliance_category,
            ApplianceCategoryEnumModel.allValuesForInfinity(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
                override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(InfinityInstallHighLevelDetailFragment.TAG) as? InfinityInstallHighLevelDetailFragment)?.updateApplianceCategory(selected)
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun updateHighLevelCircuitType(circuitType: InfinityCircuitTypeEnumModel) {
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_circuit_type,
            InfinityCircuitTypeEnumModel.values(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InfinityCircuitTypeEnumModel> {
                override fun onUpdate(selected: InfinityCircuitTypeEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(InfinityInstallHighLevelDetailFragment.TAG) as? InfinityInstallHighLevelDetailFragment)?.updateCircuitType(selected)
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun updateHighLevelNumberOfPhases(phaseType: InfinityPhaseTypeEnumModel) {
        // The phase-count options depend on the phase type passed in, so a single-phase
        // installation is offered a different list than a three-phase one.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_number_of_phases,
            HighLevelNumberOfPhasesEnumModel.allValuesForPhaseType(phaseType),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<HighLevelNumberOfPhasesEnumModel> {
                override fun onUpdate(selected: HighLevelNumberOfPhasesEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(InfinityInstallHighLevelDetailFragment.TAG) as? InfinityInstallHighLevelDetailFragment)?.updateNumberOfPhases(selected)
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun updateHighLevelMaximumAmpere(maxAmpere: InfinityHighLevelMaxAmpereEnumModel) {
        // Unlike the other pickers, this call passes an extra false argument before the callback,
        // so the callback is given by position rather than by name.
        SelectBottomSheetFragment.newInstance(R.string.infinity_channel_config_measurement_select_maximum_ampere,
            InfinityHighLevelMaxAmpereEnumModel.allValues(), false,
            object : SelectBottomSheetFragmentNavigationCoordinator<InfinityHighLevelMaxAmpereEnumModel> {
                override fun onUpdate(selected: InfinityHighLevelMaxAmpereEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(InfinityInstallHighLevelDetailFragment.TAG) as? InfinityInstallHighLevelDetailFragment)?.updateMaximumAmpere(selected)
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * The edited config is stored first, so any later startHighLevelOverviewFragment call reuses
     * it instead of building a new one. The flow then returns to the overview screen already on
     * the back stack rather than pushing a new one.
     */
    override fun didChangeHighLevelConfig(highLevelConfig: InfinityHighLevelConfigurationModel) {
        this.highLevelConfig = highLevelConfig
        backTo(InfinityInstallHighLevelOverviewFragment.TAG)
    }
}
