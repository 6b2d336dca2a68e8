/*
 * Lists every navigation target the dashboard can request, for a coordinator to implement. Callers
 * state where to go, and the implementer decides how. Some methods take the data the next screen
 * needs: ids, models, a URL or CoordinatorData.
 */
package com.valretro.app.fragment.logged.dashboard

import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel

interface DashboardNavigationCoordinator {
    fun onGotoSelectServiceLocations()
    /**
     * The defaults live on the interface, so a call to onGotoUsage() with no arguments means
     * ELECTRICITY, no interval length and DEFAULT detail type.
     */
    fun onGotoUsage(usageType: UsageTypeEnumModel = UsageTypeEnumModel.ELECTRICITY, intervalLenght: IntervalLengthEnumModel? = null, dashboardDetailType: DashboardDetailType = DashboardDetailType.DEFAULT)
    /**
     * data is optional and defaults to null.
     */
    fun onGotoNotifications(data: CoordinatorData? = null)
    fun onGotoEvCharging()
    fun onGotoEvents()
    fun onGotoInstall()
    fun onGotoSmartDevicePlanner()
    fun onGotoEVStartCharging()
    fun onGotoCardTypes()
    fun onGotoStartChargingOnChargeCard()
    
    fun onGotoSupport()
    fun onGotoSurvey()
    fun onGotoRateApp()
    fun onGotoRateInstaller()
    fun onGotoWebsite(url: String)
    fun onGotoWhatsNew()
    
    fun onGotoScoreboard(type: ScoreboardTypeEnumModel, scoreType: ScoreboardDashboardTypeEnumModel)
    fun onGotoApplianceDetail(applianceId: String)
    fun onGotoLiveMeteredLoadDetail(highLevelMeasurementId: String)
    
    fun onGotoInputModuleInputsOverview()
    fun onGotoInputModuleInputChannel(inputModuleInputChannel: InputModuleInputChannelModel)
    
    /**
     * A general entry point that takes the CoordinatorData directly, for targets without a named
     * method.
     */
    fun openCoordinator(coordinatorData: CoordinatorData)
    fun onGoToBatteryDetail(battery: BatteryModel)
    fun onGotoCompletePreconfiguration()
    fun didTapChargingSessionDetails(chargingSession: EVChargingSessionModel)
    fun onGoToPreviousChargingSessions()
    fun onGotoConfigureOverloadProtection()
    fun onGotoEVLineSmartDevices(smartDeviceId: String)
    /**
     * hasDevices reports whether the newly chosen location has devices.
     */
    fun didChangeLocation(hasDevices: Boolean)
    fun onGotoLoadConfiguration()
    fun didTapYesOnP1S1ModuleCard()
    fun didTapNoOnP1S1ModuleCard()
    fun didTapStartChargingOnChargeCard()
}
