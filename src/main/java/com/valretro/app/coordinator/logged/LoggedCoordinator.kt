/*
 * Routes a logged-in session to one of four child coordinators (dashboard, control, appliances or
 * settings) based on the type of the optional CoordinatorData it was built with. start picks the
 * branch, and each startX method passes the current data to its child and then sets data to null.
 * As a result the data reaches a child only once, and later calls start that child without it.
 * loggedMode chooses between ENTRY and FULL modes for the dashboard and settings children.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.LoggedModeEnumModel
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.logged.appliances.ApplianceCoordinator
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinatorModeEnumModel
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.logged.profileoptions.SettingsModeEnumModel

class LoggedCoordinator(activity: BaseActivity, data: CoordinatorData? = null, var loggedMode: LoggedModeEnumModel? = null) : BaseCoordinator(activity, data) {

    override fun start() {
        super.start()

        // A null data or a null type falls through to the else branch, which opens the dashboard
        // just like the first group does.
        when (data?.type) {
            CoordinatorDataTypeEnumModel.DASHBOARD,
            CoordinatorDataTypeEnumModel.USAGES,
            CoordinatorDataTypeEnumModel.EVENTS,
            CoordinatorDataTypeEnumModel.NOTIFICATIONS,
            CoordinatorDataTypeEnumModel.SCOREBOARD,
            CoordinatorDataTypeEnumModel.APPSTORE,
            CoordinatorDataTypeEnumModel.WEB -> startDashboard()

            CoordinatorDataTypeEnumModel.CONTROL,
            CoordinatorDataTypeEnumModel.SMART_DEVICES,
            CoordinatorDataTypeEnumModel.SMART_DEVICE_DETAIL,
            CoordinatorDataTypeEnumModel.SMART_CHARGING,
            CoordinatorDataTypeEnumModel.AUTOMATIONS,
            CoordinatorDataTypeEnumModel.AUTOMATION_DETAIL,
            CoordinatorDataTypeEnumModel.AUTOMATION_SCENE_DETAIL,
            CoordinatorDataTypeEnumModel.SCENES,
            CoordinatorDataTypeEnumModel.SCENE_DETAIL,
            CoordinatorDataTypeEnumModel.CONTROL_FAVOURITES -> startControl()

            CoordinatorDataTypeEnumModel.APPLIANCES,
            CoordinatorDataTypeEnumModel.APPLIANCE_DETAIL ->
                startAppliances()

            CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION,
            CoordinatorDataTypeEnumModel.SURVEY,
            CoordinatorDataTypeEnumModel.TARIFFS,
            CoordinatorDataTypeEnumModel.LOCATION_DETAIL,
            CoordinatorDataTypeEnumModel.INFINITY_MODULES,
            CoordinatorDataTypeEnumModel.INFINITY_MODULE_DETAIL,
            CoordinatorDataTypeEnumModel.SUPPORT,
            CoordinatorDataTypeEnumModel.PROFILE_DETAIL -> startProfileOptions()

            else -> startDashboard()
        }
    }

    fun startDashboard() {
        // Only ENTRY gives the entry dashboard; a null loggedMode or any other value gives FULL.
        val dashboardMode = if (loggedMode == LoggedModeEnumModel.ENTRY) DashboardCoordinatorModeEnumModel.ENTRY else DashboardCoordinatorModeEnumModel.FULL
        DashboardCoordinator(activity, data).start(dashboardMode)
        // Clearing data after the child starts means a later restartDashboard, or another startX
        // call, does not pass the same data on again.
        data = null
    }

    fun restartDashboard() {
        // The back stack is cleared before the dashboard is started again.
        clearBackStack()
        startDashboard()
    }

    fun startControl() {
        ETCControlCoordinator(activity, data).start()
        data = null
    }

    fun startAppliances() {
        ApplianceCoordinator(activity, data).start()
        data = null
    }

    fun startProfileOptions() {
        // This uses the same mapping as the dashboard: only ENTRY gives the entry settings mode,
        // and null or any other value gives FULL.
        val settingsMode = if (loggedMode == LoggedModeEnumModel.ENTRY) SettingsModeEnumModel.ENTRY else SettingsModeEnumModel.FULL
        SettingsCoordinator(activity, data).start(settingsMode)
        // This is cleared for the same reason as in startDashboard: the data is consumed by the
        // first child that receives it.
        data = null
    }
}
