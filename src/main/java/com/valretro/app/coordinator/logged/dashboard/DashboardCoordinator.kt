/*
 * Routes navigation for the logged-in dashboard: it shows the dashboard fragment, replays a
 * pending request carried in the coordinator data, and answers the callbacks of the listener and
 * navigation interfaces it implements by pushing fragments or starting other coordinators. start
 * must run first: it calls the base start, places the dashboard fragment and only then dispatches
 * on data, clearing it for each handled type. openCoordinator runs a similar dispatch for data
 * handed in later. Many targets read the active service location from ValretroPreferenceModel at
 * call time, so they follow whichever location is current.
 */
package com.valretro.app.coordinator.logged.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.logged.EventCoordinator
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationsCoordinator
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.coordinator.logged.etc.ETCAddDeviceCoordinator
import com.valretro.app.coordinator.logged.etc.ScenesControlCoordinator
import com.valretro.app.coordinator.logged.evline.EVInstallationCoordinator
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinatorEntryPointEnumModel
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.coordinator.logged.message.MessagesCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ContactSupportCoordinator
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationDetailCoordinator
import com.valretro.app.coordinator.logged.profileoptions.UserProfileCoordinator
import com.valretro.app.coordinator.logged.scoreboard.ScoreboardCoordinator
import com.valretro.app.coordinator.logged.whatsnew.WhatsNewCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.dashboard.DashboardCardTypesFragment
import com.valretro.app.fragment.logged.dashboard.DashboardCardTypesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragmentModeEnumModel
import com.valretro.app.fragment.logged.dashboard.DashboardMaxCurrentFragment
import com.valretro.app.fragment.logged.dashboard.DashboardMaxCurrentFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragment
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.ServiceLocationSwitcherFragment
import com.valretro.app.fragment.logged.dashboard.ServiceLocationSwitcherFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailFragment
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailItemFragment
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelsOverviewFragment
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.EVChargingFragment
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingPreviousSessionDetailFragment
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingPreviousSessionsFragment
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingSessionDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragment
import com.valretro.app.fragment.logged.planner.SmartDevicePlannerFragment
import com.valretro.app.fragment.logged.planner.SmartDevicePlannerFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputFragment
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailItemNavigationCoordinator
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel
import com.valretro.app.fragment.nonlogged.FirstActionFragment
import com.valretro.app.fragment.nonlogged.FirstActionFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.FirstActionTypeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.etc.SmartDevicePlannedItemDeviceModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.DashboardMaxCurrentRecapViewModel

/**
 * One object is the navigation target for the dashboard and for the screens it pushes;
 * FirstActionFragment and InstallSuccessFragment are handed it explicitly as this, so their
 * callbacks come back here.
 */
class DashboardCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    DashboardNavigationCoordinator,
    DashboardMaxCurrentFragmentNavigationCoordinator,
    InstallSuccessFragmentListener,
    ServiceLocationSwitcherFragmentNavigationCoordinator,
    InputModuleChannelsOverviewFragmentNavigationCoordinator,
    InputModuleChannelDetailFragmentNavigationCoordinator,
    ScoreboardDetailItemNavigationCoordinator,
    EVChargingSessionDetailFragmentNavigationCoordinator,
    FirstActionFragmentNavigationCoordinator,
    DashboardCardTypesFragmentNavigationCoordinator,
    LiveMeteredLoadFragmentNavigationCoordinator,
    SmartDevicePlannerFragmentNavigationCoordinator {

    /**
     * The mode decides the dashboard fragment's mode and whether a pending EV_CHARGING request is
     * honoured; pending data is consumed here at most once.
     */
    fun start(
        mode: DashboardCoordinatorModeEnumModel
    ) {
        super.start()
        // The dashboard fragment is placed before the dispatch below, so any screen or coordinator
        // opened for the pending data starts on top of it.
        startDashboardFragment(mode)
        // Every listed type sets data to null after handling it, so the request is not replayed;
        // types that fall to else keep their data untouched.
        when (data?.type) {
            CoordinatorDataTypeEnumModel.EVENTS -> {
                onGotoEvents()
                data = null
            }
            CoordinatorDataTypeEnumModel.NOTIFICATIONS -> {
                // The data is passed on before it is cleared, so the messages coordinator still
                // receives the full request.
                onGotoNotifications(data)
                data = null
            }
            CoordinatorDataTypeEnumModel.USAGES -> {
                // Runs only when value is non-null; valueOf throws IllegalArgumentException if
                // value or period is not an exact constant name, and the third argument comes from
                // the default declared on the interface method.
                data?.value?.also { it: String ->
                    onGotoUsage(
                        UsageTypeEnumModel.valueOf(it),
                        data?.period?.let { it1 -> IntervalLengthEnumModel.valueOf(it1) }
                    )
                }
                // Cleared even when value was null and nothing opened.
                data = null
            }
            CoordinatorDataTypeEnumModel.SCOREBOARD -> {
                // A scoreboard request always opens the consumption scoreboard over the last 30
                // days; any value in data is ignored.
                onGotoScoreboard(ScoreboardTypeEnumModel.CONSUMPTION, ScoreboardDashboardTypeEnumModel.LAST_30_DAYS)
                data = null
            }
            CoordinatorDataTypeEnumModel.APPSTORE -> {
                openGooglePlay()
                data = null
            }
            CoordinatorDataTypeEnumModel.WEB -> {
                // Nothing opens when value is null, but the data is still cleared below.
                data?.value?.also { onGotoWebsite(it) }
                data = null
            }
            CoordinatorDataTypeEnumModel.DASHBOARD -> {
                // Fragment already started at this point
                // We don't want to open a notification's coordinator
                data = null
            }
            CoordinatorDataTypeEnumModel.SCANNED_CHARGING_STATION -> {
                // Uses the DETAIL entry point and forwards the pending data, unlike
                // onGotoEVStartCharging, which uses SCAN with no data.
                startEVStartChargingCoordinator(
                    EVStartChargingCoordinatorEntryPointEnumModel.DETAIL,
                    data
                )
                data = null
            }
            CoordinatorDataTypeEnumModel.EV_CHARGING -> {
                // In any mode other than FULL the request is dropped without opening the charging
                // screen, since data is cleared either way.
                if (mode == DashboardCoordinatorModeEnumModel.FULL) {
                    onGotoEvCharging()
                }

                data = null
            }
            else -> Unit
        }
    }

    /**
     * Opens the store page through an ACTION_VIEW intent with empty options; if no app can handle
     * it, startActivity throws ActivityNotFoundException.
     */
    private fun openGooglePlay() {
        ContextCompat.startActivity(
            activity,
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://play.google.com/store/apps/details?id=com.valretro.app"
                )
            ),
            Bundle.EMPTY
        )
    }

    private fun startDashboardFragment(mode: DashboardCoordinatorModeEnumModel) {
        // ENTRY maps to the fragment's ENTRY mode and every other coordinator mode maps to FULL.
        val dashboardFragmentModeEnumModel =
            if (mode == DashboardCoordinatorModeEnumModel.ENTRY) {
                DashboardFragmentModeEnumModel.ENTRY
            } else {
                DashboardFragmentModeEnumModel.FULL
            }
        // The dashboard uses the two-argument start, while the screens pushed from it below pass
        // true as a third argument.
        start(
            DashboardFragment.newInstance(dashboardFragmentModeEnumModel),
            DashboardFragment.getTAG()
        )
    }

    override fun didClickLogout() {
    }

    override fun onGotoEvents() {
        EventCoordinator(activity).start()
    }

    override fun onGotoNotifications(coordinatorData: CoordinatorData?) {
        MessagesCoordinator(activity, coordinatorData).start()
    }

    /**
     * The active service location is read when the call is made, so tariffs reflect the location
     * current at that moment.
     */
    fun onGotoTariffs() {
        TariffsCoordinator(
            activity,
            ValretroPreferenceModel.activeServiceLocation
        ).start()
    }

    private fun onGotoProfileDetail() {
        UserProfileCoordinator(activity).start()
    }

    private fun onGotoAppliances() {
        ApplianceCoordinator(activity, null, false).start()
    }

    private fun onGotoContactSupport() {
        // The organization is taken from the active service location at call time.
        ContactSupportCoordinator(activity).start(ValretroPreferenceModel.activeServiceLocation.organization)
    }

    private fun onGotoSmartDevices() {
        DeviceControlCoordinator(activity).start()
    }

    private fun onGotoAutomations() {
        AutomationsCoordinator(activity).start()
    }

    private fun onGotoScenes() {
        ScenesControlCoordinator(activity).start()
    }

    private fun onGotoLocationDetail() {
        ServiceLocationDetailCoordinator(activity, ValretroPreferenceModel.activeServiceLocation).start()
    }

    /*
     * DashboardNavigationCoordinator
     */

    override fun onGotoUsage(
        usageType: UsageTypeEnumModel,
        intervalLength: IntervalLengthEnumModel?,
        dashboardDetailType: DashboardDetailType
    ) {
        // All four values, including a possibly null interval length, are handed to the usages
        // coordinator unchanged.
        UsagesCoordinator(activity, usageType, intervalLength, dashboardDetailType).start()
    }

    override fun onGotoInstall() {
        // With an active service location the first-action screen offers the current location,
        // e.g. a user with one location sees CURRENT_LOCATION; with none it offers NEW_LOCATION.
        val type = if (ValretroPreferenceModel.hasActiveServiceLocation) {
            FirstActionTypeEnumModel.CURRENT_LOCATION
        } else {
            FirstActionTypeEnumModel.NEW_LOCATION
        }

        // Passing this makes didSelectInstallEvBase and didSelectInstallFirstMonitor arrive back
        // at this coordinator.
        start(FirstActionFragment.newInstance(this, type), FirstActionFragment.TAG, true)
    }

    override fun onGotoEVStartCharging() {
        // Starts a scan entry with no pending data.
        startEVStartChargingCoordinator(EVStartChargingCoordinatorEntryPointEnumModel.SCAN, null)
    }

    override fun onGotoStartChargingOnChargeCard() {
        // Charge-card start follows exactly the same path as onGotoEVStartCharging.
        onGotoEVStartCharging()
    }

    private fun startEVStartChargingCoordinator(
        entryPointEnumModel: EVStartChargingCoordinatorEntryPointEnumModel,
        coordinatorData: CoordinatorData? = null
    ) {
        EVStartChargingCoordinator(activity, coordinatorData).start(entryPointEnumModel)
    }

    override fun onGotoWebsite(url: String) {
        // The string is parsed as given; if no app can handle the resulting intent, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onGotoSupport() {
        ContactSupportCoordinator(activity).start(organization = ValretroPreferenceModel.activeServiceLocation.organization)
    }

    override fun onGotoSelectServiceLocations() {
        // The switcher is later closed by back with its tag, in didTapAddServiceLocation and
        // dismissLocationSwitcher.
        start(
            ServiceLocationSwitcherFragment.newInstance(),
            ServiceLocationSwitcherFragment.TAG,
            true
        )
    }

    override fun onGotoEvCharging() {
        start(EVChargingFragment.newInstance(), EVChargingFragment.TAG, true)
    }

    /*
     * InstallSuccessFragmentListener
     */

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Reached from the InstallSuccessFragment built in didConfigureOverloadProtection; the
        // MQTT location change happens before the back stack is cleared.
        MQTTSupervisor.instance.changeLocation(ValretroPreferenceModel.activeServiceLocation)
        clearBackStack()
    }

    override fun didTapSuccessSecondaryButton() {
        // Returns to the max-current configuration screen instead of clearing everything, so the
        // value can be changed again.
        backTo(DashboardMaxCurrentFragment.TAG)
    }

    override fun onCancel() {
        // Cancelling clears the back stack like the primary button, but without the MQTT location
        // change.
        clearBackStack()
    }

    override fun onGotoCompletePreconfiguration() {
        PreConfigCoordinator(activity).start()
    }

    override fun didTapAddServiceLocation() {
        // The switcher is popped first, then the first-action screen is pushed with NEW_LOCATION
        // regardless of whether a location is active.
        back(ServiceLocationSwitcherFragment.TAG)
        start(FirstActionFragment.newInstance(this, FirstActionTypeEnumModel.NEW_LOCATION), FirstActionFragment.TAG, true)
    }

    override fun dismissLocationSwitcher(hasDevices: Boolean) {
        // The logged mode is updated only when the host is a LoggedActivity; other hosts just get
        // the switcher popped.
        if (activity is LoggedActivity) {
            (activity as LoggedActivity).updateLoggedMode(hasDevices)
        }

        back(ServiceLocationSwitcherFragment.TAG)
    }

    /**
     * Opens the appliance detail with the id only; the private overload below also forwards an
     * interval length and is used by openCoordinator.
     */
    override fun onGotoApplianceDetail(applianceId: String) {
        ApplianceDetailCoordinator(
            activity,
            applianceId
        ).start()
    }

    override fun onGotoLiveMeteredLoadDetail(highLevelMeasurementId: String) {
        // The measurement id is forwarded to the live metered load fragment as given.
        start(LiveMeteredLoadFragment.newInstance(highLevelMeasurementId), LiveMeteredLoadFragment.TAG, true)

    }

    private fun onGotoApplianceDetail(
        applianceId: String,
        intervalLength: IntervalLengthEnumModel?
    ) {
        ApplianceDetailCoordinator(
            activity,
            applianceId,
            intervalLength
        ).start()
    }

    override fun onGotoSurvey() {
        SurveyCoordinator(activity, ValretroPreferenceModel.activeServiceLocation).start()
    }

    override fun onGotoWhatsNew() {
        WhatsNewCoordinator(activity).start()
    }

    override fun onGotoRateApp() {
        RateAppCoordinator(activity).start()
    }

    /**
     * The battery model goes to HomeControlDetailCoordinator as its second argument;
     * didTapSmartDevice passes null there and sends the device through coordinator data.
     */
    override fun onGoToBatteryDetail(battery: BatteryModel) {
        HomeControlDetailCoordinator(
            activity,
            battery
        ).start()
    }

    override fun onGotoCardTypes() {
        val fragment = DashboardCardTypesFragment.newInstance()
        start(fragment, DashboardCardTypesFragment.TAG, true)
    }

    override fun onGotoScoreboard(type: ScoreboardTypeEnumModel, scoreType:ScoreboardDashboardTypeEnumModel) {
        // Both enums are forwarded unchanged; the fixed CONSUMPTION and LAST_30_DAYS preset
        // applies only to the dispatches in start and openCoordinator.
        ScoreboardCoordinator(activity, type, scoreType).start()
    }

    override fun onGotoConfigureOverloadProtection() {
        // First step of the overload-protection flow; the fragment reports back through
        // didConfigureOverloadProtection.
        start(DashboardMaxCurrentFragment.newInstance(), DashboardMaxCurrentFragment.TAG, true)
    }

    override fun didConfigureOverloadProtection(maximumCurrent: Int) {
        // The chosen current, e.g. 16, goes unchanged into the recap view model, which is built
        // with the application context; this coordinator is the listener for the success buttons.
        start(
            InstallSuccessFragment.newInstance(
                DashboardMaxCurrentRecapViewModel(activity.applicationContext, maximumCurrent),
                ValretroPreferenceModel.activeServiceLocation,
                this
            ),
            InstallSuccessFragment.TAG,
            true
        )
    }

    override fun onGotoInputModuleInputsOverview() {
        val fragment = InputModuleChannelsOverviewFragment.newInstance()
        start(fragment, InputModuleChannelsOverviewFragment.TAG, true)
    }

    override fun onGotoInputModuleInputChannel(inputModuleInputChannel: InputModuleInputChannelModel) {
        val fragment =
            InputModuleChannelDetailFragment.newInstance(
                inputModuleInputChannel
            )
        start(fragment, InputModuleChannelDetailItemFragment.TAG, true)
    }

    override fun didTapConfigureYourInputChannel(inputChannel: InputModuleInputChannelModel) {
        // A null sensor or a null serial number leaves inputModule null through the safe calls.
        val inputModuleInputChannelSensorModel = inputChannel.sensor
        val inputModule = inputModuleInputChannelSensorModel?.serialNumber?.let {
            // The device model is built with the INPUT_MODULE type and the sensor's serial number.
            DeviceModel(
                type = DeviceTypeEnumModel.INPUT_MODULE,
                serialNumber = it
            )
        }

        // Only a sensor with a serial number can be configured
        if (inputModule != null) {
            start(
                EditInputModuleInputFragment.newInstance(
                    inputChannel, inputModule
                ), EditInputModuleInputFragment.TAG, true
            )
        }

    }

    override fun showTutorialOverlay() {
        // Uses add, not start, with the graph overlay tag.
        add(TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH), TutorialOverlayFragment.TAG_GRAPH)
    }

    override fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment) {
        start(graphDetailFragment, GraphDetailFragment.TAG, true)
    }

    override fun didTapYesOnP1S1ModuleCard() {
        // Yes on the module card maps to hasActivatedUserPort true; didTapNoOnP1S1ModuleCard maps
        // to false.
        showP1S1ConfigurationCoordinator(true)
    }

    override fun didTapNoOnP1S1ModuleCard() {
        showP1S1ConfigurationCoordinator(false)
    }

    private fun showP1S1ConfigurationCoordinator (hasActivatedUserPort:Boolean){
        P1S1ConfigurationCoordinator(activity).start(hasActivatedUserPort)
    }

    override fun didTapStartChargingOnChargeCard() {
        // Starts the scan entry point with a coordinator built from the activity alone.
        EVStartChargingCoordinator(activity).start(EVStartChargingCoordinatorEntryPointEnumModel.SCAN)
    }

    override fun didSelectStartChargingEV() {
        //Doesn't do anything in dashboard coordinator at this point
    }

    /*
     * EVChargingSessionDetailFragmentNavigationCoordinator
     */

    override fun onGoToPreviousChargingSessions() {
        // The list screen's session taps arrive in onGotoSessionDetail.
        val fragment = EVChargingPreviousSessionsFragment.newInstance()
        start(fragment, EVChargingPreviousSessionsFragment.TAG, true)
    }

    override fun didTapChargingSessionDetails(chargingSession: EVChargingSessionModel) {
    }

    override fun onGotoSessionDetail(session: EVChargingSessionModel) {
        // The selected session model is handed to the detail fragment as is.
        val fragment = EVChargingPreviousSessionDetailFragment.newInstance(session)
        start(fragment, EVChargingPreviousSessionDetailFragment.TAG, true)
    }

    /*
     * FirstActionFragmentNavigationCoordinator
     */

    override fun didSelectInstallEvBase() {
        // The first-action screen is popped before the installation coordinator starts, so it is
        // no longer on the back stack.
        back(FirstActionFragment.TAG)
        EVInstallationCoordinator(
            activity,
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL
        ).start()
    }

    override fun didSelectInstallFirstMonitor(type: FirstActionTypeEnumModel) {
        back(FirstActionFragment.TAG)
        // Pops the first-action screen first, as didSelectInstallEvBase does.
        InstallCoordinator(
            activity,
            if(ValretroPreferenceModel.hasActiveServiceLocation && type == FirstActionTypeEnumModel.CURRENT_LOCATION)
                ValretroPreferenceModel.activeServiceLocation
            else
                null
        ).start()
    }

    /*
 * DashboardCardTypesFragmentNavigationCoordinator
 */
    override fun onGoBackToDashboard() {
        // Pops back to the card-types screen's tag.
        back(DashboardCardTypesFragment.TAG)
    }

    override fun onGotoSmartDevicePlanner() {
        start(SmartDevicePlannerFragment.newInstance(), SmartDevicePlannerFragment.TAG, true)
    }

    override fun didTapAddSmartDevice() {
        ETCAddDeviceCoordinator(activity).start()
    }

    override fun didTapSmartDevice(device: SmartDevicePlannedItemDeviceModel) {
        // The device id, its category name (null when the device has no category) and the active
        // location's id travel in the data, typed SMART_DEVICE_DETAIL.
        val data = CoordinatorData(type = CoordinatorDataTypeEnumModel.SMART_DEVICE_DETAIL,
            valueId = device.id,
            value = device.category?.name,
            serviceLocationId = ValretroPreferenceModel.activeServiceLocation.id)
        // No model is passed as the second argument; the detail coordinator gets the device only
        // through data.
        HomeControlDetailCoordinator(activity, null, data).start()
    }

    override fun onGotoEVLineSmartDevices(smartDeviceId: String) {
        start(EVLineSmartDevicesFragment.newInstance(smartDeviceId), EVLineSmartDevicesFragment.TAG, true)
    }

    override fun didChangeLocation(hasDevices: Boolean) {
        // Same logged-mode update as dismissLocationSwitcher, but nothing is popped.
        if (activity is LoggedActivity) {
            (activity as LoggedActivity).updateLoggedMode(hasDevices)
        }
    }

    override fun onGotoRateInstaller() {
        RateInstallerCoordinator(activity).start()
    }

    override fun onGotoLoadConfiguration() {
        // A location without a device type falls back to WIFI_CONNECT.
        val deviceModel = DeviceModel(
            type = ValretroPreferenceModel.activeServiceLocation.deviceType ?: DeviceTypeEnumModel.WIFI_CONNECT
        )

        LoadConfigurationCoordinator(
            activity,
            deviceModel
        ).start()
    }

    /**
     * Dispatches data handed in after start; unlike start it does not read or clear the
     * coordinator's own data, and unlisted types do nothing.
     */
    override fun openCoordinator(coordinatorData: CoordinatorData) {
        when(coordinatorData.type) {
            CoordinatorDataTypeEnumModel.NOTIFICATIONS -> onGotoNotifications(coordinatorData)
            CoordinatorDataTypeEnumModel.EVENTS-> onGotoEvents()
            CoordinatorDataTypeEnumModel.PROFILE_DETAIL -> onGotoProfileDetail()
            CoordinatorDataTypeEnumModel.APPLIANCES -> onGotoAppliances()
            CoordinatorDataTypeEnumModel.TARIFFS -> onGotoTariffs()
            CoordinatorDataTypeEnumModel.APPLIANCE_DETAIL -> {
                // Without a valueId nothing opens; a period that is not an exact constant name
                // makes valueOf throw IllegalArgumentException.
                if (coordinatorData.valueId != null) {
                    onGotoApplianceDetail(coordinatorData.valueId!!, coordinatorData.period?.let {
                        IntervalLengthEnumModel.valueOf(
                            it)
                    })
                }
            }
            CoordinatorDataTypeEnumModel.USAGES -> {
                if (coordinatorData.value != null) {
                    // Unlike the usage branch in start, the detail type is given explicitly as
                    // DEFAULT.
                    onGotoUsage(UsageTypeEnumModel.valueOf(coordinatorData.value!!),
                        coordinatorData.period?.let { IntervalLengthEnumModel.valueOf(it) },
                        DashboardDetailType.DEFAULT)
                }
            }
            CoordinatorDataTypeEnumModel.WEB -> {
                // The URL is opened only when value is present.
                if (coordinatorData.value != null) {
                    onGotoWebsite(coordinatorData.value!!)
                }
            }
            CoordinatorDataTypeEnumModel.SMART_DEVICES -> onGotoSmartDevices()
            CoordinatorDataTypeEnumModel.AUTOMATIONS -> onGotoAutomations()
            CoordinatorDataTypeEnumModel.SCENES -> onGotoScenes()
            CoordinatorDataTypeEnumModel.LOCATION_DETAIL -> onGotoLocationDetail()
            CoordinatorDataTypeEnumModel.SUPPORT -> onGotoContactSupport()
            // Same fixed consumption, last-30-days preset as the scoreboard branch in start.
            CoordinatorDataTypeEnumModel.SCOREBOARD -> onGotoScoreboard(ScoreboardTypeEnumModel.CONSUMPTION, ScoreboardDashboardTypeEnumModel.LAST_30_DAYS)
            CoordinatorDataTypeEnumModel.SURVEY -> onGotoSurvey()
            else -> Unit
        }
    }
}
