/*
 * Runs the configuration flow for an EV charging station as a chain of fragments. Each step
 * fragment gets this coordinator as its callback, and its callback picks the next screen:
 * configuration, then optionally the behind-voltage-transformer screen, then optionally the grid
 * max current screen, then the success screen. One progress model is created in start() and handed
 * to the step screens, so start() must run before any other navigation method. Two bottom sheets
 * send their picks back to the configuration fragment, which they find by tag, and cancelling
 * returns to the earliest known screen still on the stack.
 */
package com.valretro.app.coordinator.logged.evline

import android.content.Intent
import android.os.Bundle

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationBehindVoltageTransformerFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationBehindVoltageTransformerFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationGridMaxCurrentFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationGridMaxCurrentFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsEmptyFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsOverviewFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.EVInstallationConfigurationSuccessRecapViewModel

class EVInstallationConfigurationCoordinator(activity: BaseActivity, val chargingStation: EVChargingStationModel, val mode: InstallLightEmittingMode, val serviceLocation: ServiceLocationModel) : BaseCoordinator(activity),
    EVInstallationConfigurationFragmentNavigationCoordinator,
    EVInstallationBehindVoltageTransformerFragmentNavigationCoordinator,
    EVInstallationConfigurationGridMaxCurrentFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Set only in start(). Reading it before start() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var evInstallationConfigProgress: GenericProgressModel

    override fun start() {
        super.start()

        // Created once with (1, 3), and the same instance is passed to the configuration,
        // behind-transformer and grid max current screens.
        evInstallationConfigProgress = GenericProgressModel(1, 3)

        startEVInstallationConfigurationFragment()
    }

    private fun startEVInstallationConfigurationFragment() {
        val fragment = EVInstallationConfigurationFragment.newInstance(chargingStation, evInstallationConfigProgress, mode, this)
        start(fragment, EVInstallationConfigurationFragment.TAG, true)
    }

    /**
     * Only a station whose model reports isEVWallHome() and whose phase type is THREE_DELTA gets
     * the transformer question first. A null model compares as not true and skips it. The flag is
     * carried unchanged to the later routing.
     */
    override fun onEVInstallationConfigurationDone(shouldUpdateOverloadProtection: Boolean) {
        if (chargingStation.model?.isEVWallHome() == true && chargingStation.phaseType == InfinityPhaseTypeEnumModel.THREE_DELTA) {
            showBehindVoltageTransformerFragment(shouldUpdateOverloadProtection)
        } else {
            onGotoGridMaxCurrentOrSuccess(shouldUpdateOverloadProtection)
        }
    }

    override fun showEVMaxCurrentBottomSheet(chargingStation: EVChargingStationModel, config: EVChargingStationConfigModel) {

        // Selectable range comes from the charge controller's max current property, falling back to 0..32
        val minCurrent = chargingStation.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER }
            ?.smartDeviceInfo?.configurationProperties?.firstOrNull { it.spec?.name == "etc.smart.device.type.car.charger.config.max.current" }
            ?.spec?.possibleValues?.range?.from?.quantity?.value?.toInt() ?: 0

        // The same module and property lookup runs a second time for the upper bound. A missing
        // bound falls back on its own side only, so a missing "from" with a "to" of 16 gives
        // 0..16.
        val maxCurrent = chargingStation.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER }
            ?.smartDeviceInfo?.configurationProperties?.firstOrNull { it.spec?.name == "etc.smart.device.type.car.charger.config.max.current" }
            ?.spec?.possibleValues?.range?.to?.quantity?.value?.toInt() ?: 32

        // The list is built in descending order, so the largest current is listed first. For
        // example, from 6 and to 16 gives [16, 15, …, 6], which is 11 values. If from is greater
        // than to, downTo gives an empty list.
        val range = (maxCurrent downTo minCurrent).toList()
        SelectIntBottomSheetFragment.newInstance(R.string.ev_line_installation_configuration_maximum_current, values = range, coordinator = object : SelectIntBottomSheetFragmentNavigationCoordinator {
            override fun onUpdate(selected: Int) {
                // The configuration fragment is looked up by tag when the pick is made. If it is
                // no longer present, the pick is dropped, but the sheet is still dismissed.
                val fragment = find(EVInstallationConfigurationFragment.TAG) as? EVInstallationConfigurationFragment
                fragment?.didSelectMaxCurrent(config, selected)

                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectIntBottomSheetFragment.TAG))
            }
        }).show(activity.supportFragmentManager, SelectIntBottomSheetFragment.TAG)
    }

    /**
     * Called both after the configuration screen and after the transformer screen. The
     * overload-protection flag alone decides whether the grid max current screen is shown before
     * success.
     */
    private fun onGotoGridMaxCurrentOrSuccess(shouldUpdateOverloadProtection: Boolean) {
        if (shouldUpdateOverloadProtection) {
            startEVInstallationConfigurationGridMaxCurrentFragment()
        } else {
            startInstallSuccessFragment()
        }
    }

    /**
     * With sortAlphabetic set to false, the options keep the enum's declared order from values().
     */
    override fun showEVPhaseRotationBottomSheet() {
        SelectBottomSheetFragment.newInstance(
            titleResId = R.string.ev_line_installation_configuration_phase_rotation_bottom_sheet_title,
            values = EVPhaseRotationEnumModel.values(),
            sortAlphabetic = false,
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<EVPhaseRotationEnumModel> {
                override fun onUpdate(selected: EVPhaseRotationEnumModel) {
                    // This finds the fragment through the activity's fragment manager directly
                    // rather than through find(). A missing fragment makes the pick a no-op before
                    // the sheet is dismissed.
                    val fragment = activity.supportFragmentManager.findFragmentByTag(EVInstallationConfigurationFragment.TAG) as? EVInstallationConfigurationFragment
                    fragment?.didSelectPhaseRotation(selected)

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    private fun showBehindVoltageTransformerFragment(shouldUpdateOverloadProtection: Boolean) {
        // The flag is passed into the fragment so that it can hand it back unchanged through
        // didSelectBehindVoltageTransformer.
        val fragment = EVInstallationBehindVoltageTransformerFragment.newInstance(evInstallationConfigProgress, chargingStation, shouldUpdateOverloadProtection, this)
        start(fragment, EVInstallationBehindVoltageTransformerFragment.TAG, true)
    }

    override fun didSelectBehindVoltageTransformer(shouldUpdateOverloadProtection: Boolean) {
        onGotoGridMaxCurrentOrSuccess(shouldUpdateOverloadProtection)
    }

    private fun startEVInstallationConfigurationGridMaxCurrentFragment() {
        val fragment = EVInstallationConfigurationGridMaxCurrentFragment.newInstance(evInstallationConfigProgress, chargingStation, this)
        start(fragment, EVInstallationConfigurationGridMaxCurrentFragment.TAG, true)
    }

    /**
     * No flag is needed here, because reaching this screen already means overload protection was
     * being updated, and the next step is always success.
     */
    override fun didSelectGridMaxCurrent() {
        startInstallSuccessFragment()
    }

    private fun startInstallSuccessFragment() {
        // A new recap view model is built on each call, and the service location is passed along
        // with it.
        val fragment = InstallSuccessFragment.newInstance(EVInstallationConfigurationSuccessRecapViewModel(), serviceLocation, this)
        start(fragment, InstallSuccessFragment.TAG, true)
    }

    /**
     * The view model argument is ignored. Every primary tap leads to the same dashboard launch.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        openDashboardAfterInstallFlow()
    }

    override fun didTapSuccessSecondaryButton() {
    }

    private fun openDashboardAfterInstallFlow() {
        val intent = Intent(activity, NonLoggedActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK removes the current task's activities, so Back cannot
        // return into this installation flow.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Only wall-home stations get the extra. It is a CoordinatorData of type
        // LOAD_CONFIGURATION stored under "coordinator_data_key" for the new activity to read.
        // Other stations start it with no extras.
        if (chargingStation.model?.isEVWallHome() == true) {
            val bundle = Bundle()
            bundle.putSerializable("coordinator_data_key", CoordinatorData(type = CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION))
            intent.putExtras(bundle)
        }

        activity.startActivity(intent)
    }

    override fun onCancel() {
        // The checks run in order and the first tag found wins. For example, if both the
        // add-device screen and the stations overview are on the stack, Back goes to the
        // add-device screen. When none of the tags is present, it goes back to the serial input
        // screen.
        when {
            exists(ETCAddDeviceFragment.TAG) -> {
                back(ETCAddDeviceFragment.TAG)
            }
            exists(EVLineStationsEmptyFragment.TAG) -> {
                back(EVLineStationsEmptyFragment.TAG)
            }
            exists(EVLineStationsOverviewFragment.TAG) -> {
                back(EVLineStationsOverviewFragment.TAG)
            }
            else -> {
                back(InstallSerialInputFragment.TAG)
            }
        }
    }
}
