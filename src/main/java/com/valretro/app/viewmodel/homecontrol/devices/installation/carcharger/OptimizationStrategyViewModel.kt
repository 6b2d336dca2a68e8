/*
 * Builds the ordered list of row view models for a car charger's optimization strategy screen, all
 * during construction. Every OptimizationStrategyEnumModel value except NONE becomes a selectable
 * row under one header. Chargers whose model type is BASE also get a schedules section after those
 * rows. Row clicks either report back through the listener or navigate through the coordinator.
 * The class keeps no other state.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger

import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.OptimizationStrategyFragmentListener
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.OptimizationStrategyFragmentNavigationCoordinator
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.OptimizationStrategyEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class OptimizationStrategyViewModel (val carCharger: SmartDeviceModel,
                                     val listener: OptimizationStrategyFragmentListener,
                                     val coordinator: OptimizationStrategyFragmentNavigationCoordinator){

    /**
     * Filled once by the init block, in display order. It is not rebuilt when the charger's load
     * management changes.
     */
    val items = ArrayList<GeneralItemViewModel>()
    init {
        buildOptimizationStrategy()

        // The schedule section is added after the strategy rows, so it always sits below them.
        if (carCharger.model?.type == EVChargingStationModelTypeEnumModel.BASE) {
            buildSmartSchedules(carCharger)
        }
    }

    private fun buildOptimizationStrategy() {
        items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_ev_line_optimization_strategy_title))

        // A row is selected only when it equals the charger's current strategy. If loadManagement
        // is null, no row is selected.
        OptimizationStrategyEnumModel.values().filter { it != OptimizationStrategyEnumModel.NONE }.forEach { optimizationStrategy ->
            items.add(GeneralDualSelectionItemViewModel(
                titleResId = optimizationStrategy.titleResId,
                subTitleResId = optimizationStrategy.descriptionResId,
                selected = optimizationStrategy == carCharger.loadManagement?.optimizationStrategy,
                method = {
                    var warningMessage = ""
                    if (carCharger.getCurrentChargingState() == CarChargingStationChargingStateEnumModel.SMART) {
                        // The warning can hold up to two parts: this one when the charger is
                        // currently smart charging, and the missing-schedules one below.
                        warningMessage += ValretroApp.context?.getString(R.string.etc_ev_line_optimization_strategy_warning_change)
                    }
                    if (optimizationStrategy == OptimizationStrategyEnumModel.SCHEDULES_FIRST_THEN_EXCESS || optimizationStrategy == OptimizationStrategyEnumModel.SCHEDULES_ONLY) {
                        // This looks at every schedule, active or not. An inactive schedule alone
                        // is enough to suppress this warning.
                        if (carCharger.loadManagement?.schedules.isNullOrEmpty()) {
                            if (warningMessage.isNotEmpty()) {
                                // A blank line goes between the two messages only when both apply.
                                warningMessage += "\n\n"
                            }
                            warningMessage += ValretroApp.context?.getString(R.string.etc_ev_line_optimization_strategy_warning_no_schedules)
                        }
                    }
                    if (warningMessage.isNotEmpty()) {
                        // The warning is shown first, but the strategy change below runs either
                        // way. A warning never blocks the change.
                        listener.showOptimizationStrategyWarning(warningMessage)
                    }
                    listener.changeOptimizationStrategy(optimizationStrategy)
                }
            ))
        }
    }


    private fun buildSmartSchedules(carChargerSmartDevice: SmartDeviceModel) {
        // Without load management there are no schedules to list, so setup guidance is offered
        // instead.
        if (carChargerSmartDevice.loadManagement == null) {
            buildSetupSmartChargingSection(carChargerSmartDevice)
        } else {
            buildSchedules(carChargerSmartDevice)
        }
    }

    private fun buildSchedules(carCharger: SmartDeviceModel) {
        items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_car_charger_detail_schedules_section_header, tag = "TAG_SMART_SCHEDULE_HEADER"))

        // Only schedules whose active flag is exactly true are listed. If the schedules list is
        // missing, this becomes an empty list and the empty message is shown.
        val schedules = carCharger.loadManagement?.schedules?.filter { it.active == true } ?: run { ArrayList<LoadManagementScheduleModel>() }

        if (schedules.isEmpty()) {
            items.add(GeneralValueItemViewModel(titleResId = R.string.etc_car_charger_detail_schedules_empty))
        } else {
            // The first-week disclaimer appears here only when at least one active schedule exists
            // and the installation is less than a week old.
            if (ValretroPreferenceModel.getActiveServiceLocation().isInstallationLessThanWeekAgo()) {
                buildSmartChargingFirstWeekDisclaimer()
            }
            schedules.forEach { schedule ->
                items.add(GeneralValueItemViewModel(title = ValretroApp.context?.let { schedule.displayName(it) }, iconResId = R.drawable.ic_load_management_schedule, tintResId = R.color.color_list_item_icon))
            }
        }

        // Managing schedules needs permission to act. Otherwise the listener shows the read-only
        // error and no navigation happens.
        items.add(GeneralButtonItemViewModel(titleResId = R.string.etc_car_charger_detail_schedules_manage_button, methodButtonClick = {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.didTapManageSchedules(carCharger)
            } else {
                listener.showReadOnlyError()
            }
        }, device = PlugModel()))
    }

    private fun buildSetupSmartChargingSection(carCharger: SmartDeviceModel) {
        items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_car_charger_detail_setup_smart_charging_section_header))

        items.add(GeneralValueItemViewModel(titleResId = R.string.etc_car_charger_detail_setup_smart_charging_message))

        // In the setup section the disclaimer is always shown, whatever the installation date.
        // This setup button navigates without checking canPerformAction.
        buildSmartChargingFirstWeekDisclaimer()

        items.add(GeneralButtonItemViewModel(titleResId = R.string.etc_car_charger_detail_setup_smart_charging_button, methodButtonClick = { coordinator.didTapManageSchedules(carCharger) }, device = PlugModel()))
    }

    private fun buildSmartChargingFirstWeekDisclaimer() {
        items.add(GeneralValueItemViewModel(titleResId = R.string.load_management_first_week_disclaimer))
    }
}
