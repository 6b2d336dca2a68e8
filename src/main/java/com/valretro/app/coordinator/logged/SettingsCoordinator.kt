/*
 * Runs navigation for the logged-in settings area. It shows the settings fragment first, then may
 * jump straight to a deeper screen chosen by the type of the data it was built with. Callbacks
 * from the settings, about, support, privacy and EV charging station fragments are answered in one
 * of three ways: pushing a tagged fragment through the inherited start, building and starting
 * another coordinator around the same activity, or handing a URL to another app. Maximum current
 * and phase rotation are picked in bottom sheets; each choice is forwarded to the module detail
 * fragment found by its tag, and then the sheet is dismissed.
 */
package com.valretro.app.coordinator.logged

import android.content.Intent

import androidx.annotation.StringRes
import androidx.core.net.toUri

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallResetWifiCoordinator
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.coordinator.logged.evline.EVInstallationCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ContactSupportCoordinator
import com.valretro.app.coordinator.logged.profileoptions.LinkQRStickerCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationDetailCoordinator
import com.valretro.app.coordinator.logged.profileoptions.UserProfileCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsEmptyFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsEmptyFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsOverviewFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.AboutFragment
import com.valretro.app.fragment.logged.profileoptions.AboutNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.ContactSupportNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.PrivacyPolicyFragment
import com.valretro.app.fragment.logged.profileoptions.PrivacyPolicyNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.SettingsFragment
import com.valretro.app.fragment.logged.profileoptions.SettingsModeEnumModel
import com.valretro.app.fragment.logged.profileoptions.SettingsNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.SettingsDashboardFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.ChildServiceLocationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationFunctionTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

/**
 * Handles navigation for everything related to settings menus
 */
class SettingsCoordinator(activity: BaseActivity, data: CoordinatorData? = null) : BaseCoordinator(activity, data), SettingsNavigationCoordinator, AboutNavigationCoordinator, ContactSupportNavigationCoordinator, PrivacyPolicyNavigationCoordinator, EVLineStationsOverviewFragmentNavigationCoordinator, EVLineStationsEmptyFragmentNavigationCoordinator, EVInstalledChargingStationDetailFragmentNavigationCoordinator, EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator {

    /**
     * Shows settings first, then follows data?.type, so any deep-linked screen opens on top of
     * settings. For LOCATION_DETAIL, the three device types, SUPPORT and PROFILE_DETAIL, data is
     * set to null after the jump, while SURVEY and TARIFFS leave it as it is. A null data, or any
     * other type, shows settings only.
     */
    fun start(mode: SettingsModeEnumModel) {
        // The qualified super call picks BaseCoordinator's start among this class's supertypes
        // before the root fragment is added.
        super<BaseCoordinator>.start()
        startSettingsFragment(mode)

        when (data?.type) {
            // Deep links act on the service location stored as active in preferences, not on
            // anything carried in data.
            CoordinatorDataTypeEnumModel.SURVEY -> onGotoSurvey(ValretroPreferenceModel.activeServiceLocation)
            CoordinatorDataTypeEnumModel.TARIFFS -> onGotoTariffs(ValretroPreferenceModel.activeServiceLocation)
            CoordinatorDataTypeEnumModel.LOCATION_DETAIL -> {
                onGotoServiceLocationDetail(ValretroPreferenceModel.activeServiceLocation)
                data = null
            }
            // All three device-related types go to the devices coordinator with the whole data
            // object, so that coordinator receives the type and can choose what to show.
            CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION, CoordinatorDataTypeEnumModel.INFINITY_MODULES, CoordinatorDataTypeEnumModel.INFINITY_MODULE_DETAIL -> {
                onGotoDevices(data)
                data = null
            }
            CoordinatorDataTypeEnumModel.SUPPORT -> {
                // If the active location has no organization, no support screen opens, but data is
                // still cleared.
                ValretroPreferenceModel.activeServiceLocation.organization?.let { onGotoContactSupport(organisation = it) }
                data = null
            }
            CoordinatorDataTypeEnumModel.PROFILE_DETAIL -> {
                onGotoMyProfile()
                data = null
            }
            else -> {
            }
        }
    }

    /**
     * Unlike the deeper screens below, no addToBackStack argument is passed, so the root settings
     * fragment uses whatever default the inherited start has.
     */
    private fun startSettingsFragment(mode: SettingsModeEnumModel) {
        this.start(fragment = SettingsFragment.newInstance(mode), tag = SettingsFragment.TAG)
    }

    /**
     * Cancelling is a no-op in this coordinator.
     */
    override fun onCancel() {
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the non-logged activity as the root of a fresh task
     * and finishes the current task's activities, so back cannot lead to logged screens.
     */
    override fun onGotoNonLogged() {
        val intent = Intent(activity, NonLoggedActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        activity.startActivity(intent)
    }

    override fun onGotoMyProfile() {
        UserProfileCoordinator(activity = activity).start()
    }

    /**
     * The incoming data is passed through unchanged so the service location coordinator gets the
     * same target.
     */
    override fun onGotoMyHomes(data: CoordinatorData?) {
        ServiceLocationCoordinator(activity, data).start()
    }

    /**
     * Each of these callbacks builds a new coordinator for the given location and starts it at
     * once; this coordinator keeps no reference to it.
     */
    override fun onGotoServiceLocationDetail(serviceLocation: ServiceLocationModel) {
        ServiceLocationDetailCoordinator(activity, serviceLocation).start()
    }

    override fun onGotoTariffs(serviceLocation: ServiceLocationModel) {
        TariffsCoordinator(activity, serviceLocation).start()
    }

    override fun onGotoSurvey(serviceLocation: ServiceLocationModel) {
        SurveyCoordinator(activity, serviceLocation).start()
    }

    override fun onGotoAbout() {
        this.start(fragment = AboutFragment.newInstance(), tag = AboutFragment.TAG, addToBackStack = true)
    }

    override fun onGotoDevices(data: CoordinatorData?) {
        MyValretroDevicesCoordinator(activity, data).start()
    }

    /**
     * The title resource is ignored; only the URL is used.
     */
    override fun onOpenUrl(@StringRes title: Int, url: String) {
        openUrl(url = url)
    }

    override fun onOpenPrivacyUrl(url: String) {
        openUrl(url = url)
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent, so Android chooses an outside app, such as a
     * browser, to show it. The string template leaves the text unchanged before toUri parses it.
     */
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, "$url".toUri())
        activity.startActivity(intent)
    }

    /**
     * The organisation may be null here and is passed on as is.
     */
    override fun onGotoContactSupport(organisation: OrganizationModel?) {
        ContactSupportCoordinator(activity).start(organization = organisation)
    }

    override fun onGotoFaq(url: String) {
        openUrl(url = url)
    }

    override fun onGotoWebstore(url: String) {
        openUrl(url = url)
    }

    override fun openPrivacyPolicy() {
        this.start(fragment = PrivacyPolicyFragment.newInstance(), tag = PrivacyPolicyFragment.TAG, addToBackStack = true)
    }

    override fun onGotoDashboard() {
        // About, privacy policy and dashboard are pushed with addToBackStack set, so back returns
        // to settings.
        this.start(fragment = SettingsDashboardFragment.newInstance(), tag = SettingsDashboardFragment.TAG, addToBackStack = true)
    }

    override fun onGotoInstallValretroEvLine(hasEVWallHome: Boolean) {
        startValretroEvLineFlow(hasEVWallHome)
    }

    /**
     * Passes the active location only when one exists, so the install flow gets null rather than
     * reading a missing entry.
     */
    override fun onGotoInstallMonitor() {
        InstallCoordinator(activity, if(ValretroPreferenceModel.hasActiveServiceLocation()) ValretroPreferenceModel.activeServiceLocation else null).start()
    }

    private fun startEVLineInstallationFlow() {
        EVInstallationCoordinator(activity = activity).start()
    }

    /**
     * Chooses the overview when the active location's function type implies stations, otherwise
     * the empty-state screen. For example, CHARGINGPARK, LOCALITY_PARENT_CHARGING_PARK or PARENT
     * always gives the overview. DEFAULT gives the overview only when hasEVWallHome is true, and
     * any other type gives the empty screen.
     */
    private fun startValretroEvLineFlow(hasEVWallHome: Boolean) {
        val activeColocation = ValretroPreferenceModel.activeServiceLocation

        val hasEVStationsOnActiveColocation =
            (activeColocation.functionType == ServiceLocationFunctionTypeEnumModel.CHARGINGPARK) ||
            (activeColocation.functionType == ServiceLocationFunctionTypeEnumModel.LOCALITY_PARENT_CHARGING_PARK) ||
            (activeColocation.functionType == ServiceLocationFunctionTypeEnumModel.PARENT) ||
            ((activeColocation.functionType == ServiceLocationFunctionTypeEnumModel.DEFAULT) && hasEVWallHome)

        if (hasEVStationsOnActiveColocation) {
            this.start(fragment = EVLineStationsOverviewFragment.newInstance(), tag = EVLineStationsOverviewFragment.TAG, addToBackStack = true)
        } else {
            this.start(fragment = EVLineStationsEmptyFragment.newInstance(), tag = EVLineStationsEmptyFragment.TAG, addToBackStack = true)
        }
    }

    /**
     * The empty-state screen and the overview both start the same installation coordinator.
     */
    override fun didTapInstallChargingStation() {
        startEVLineInstallationFlow()
    }

    private fun startInstalledChargingStationDetailFragment(chargingStation: EVChargingStationModel) {
        // The station model goes into the detail fragment's factory, and the fragment is added to
        // the back stack above the overview.
        this.start(fragment = EVInstalledChargingStationDetailFragment.newInstance(chargingStation), tag = EVInstalledChargingStationDetailFragment.TAG, addToBackStack = true)
    }

    override fun didTapInstalledChargingStation(chargingStation: EVChargingStationModel) {
        startInstalledChargingStationDetailFragment(chargingStation)
    }

    override fun didTapInstallChargingStationOnOverview() {
        startEVLineInstallationFlow()
    }

    /**
     * After a delete, the inherited back is called with the detail fragment's tag, so navigation
     * leaves the deleted station's screen.
     */
    override fun didDeleteInstalledStation() {
        this.back(tag = EVInstalledChargingStationDetailFragment.TAG)
    }

    override fun didTapModule(module: EVChargingStationModuleModel, chargingStation: EVChargingStationModel) {
        // Both the module and its parent station are handed to the module detail fragment. Its tag
        // is what the bottom sheets below use to find it.
        this.start(EVInstalledChargingStationModuleDetailFragment.newInstance(module, chargingStation), tag = EVInstalledChargingStationModuleDetailFragment.TAG, addToBackStack = true)
    }

    /**
     * The station is handed to a separate coordinator that runs the QR sticker linking.
     */
    override fun didTapLinkQRSticker(chargingStation: EVChargingStationModel) {
        // show Link QR Sticker flow
        LinkQRStickerCoordinator(activity = activity, chargingStation = chargingStation).start()
    }

    override fun didTapManual(manualUrl: String) {
        // Unlike openUrl, the manual is shown inside the app in a WebViewFragment pushed onto the
        // back stack.
        this.start(fragment = WebViewFragment.newInstance(url = manualUrl), tag = WebViewFragment.TAG, addToBackStack = true)
    }

    override fun didTapGoToResetWifiSettingsForEV(device: DeviceModel, childServiceLocation: ChildServiceLocationModel) {
        // The child location is turned into a ServiceLocationModel for the install coordinators.
        // Only id, uuid, coordinates, organization and device types are copied, and a null device
        // type list becomes empty.
        val serviceLocation = ServiceLocationModel(
            id = childServiceLocation.id,
            uuid = childServiceLocation.uuid,
            latitude = childServiceLocation.latitude,
            longitude = childServiceLocation.longitude,
            organization = childServiceLocation.organization,
            supportedDeviceTypes = childServiceLocation.supportedDeviceTypes ?: listOf()
        )
        // The reset flow gets the device, the built location and a progress model set to step 1 of
        // 10.
        InstallResetWifiCoordinator(activity, device, serviceLocation, GenericProgressModel(currentStep = 1, maxSteps = 10)).start()
    }

    override fun didTapGoToReplaceMonitorForEV(
        device: DeviceModel,
        childServiceLocation: ChildServiceLocationModel
    ) {
        // Builds the same location model as the Wi-Fi reset path, from the same child fields.
        val serviceLocation = ServiceLocationModel(
            id = childServiceLocation.id,
            uuid = childServiceLocation.uuid,
            latitude = childServiceLocation.latitude,
            longitude = childServiceLocation.longitude,
            organization = childServiceLocation.organization,
            supportedDeviceTypes = childServiceLocation.supportedDeviceTypes ?: listOf()
        )
        // Starts installation in REINSTALL_MONITOR mode for the device's type at that child
        // location.
        InstallCoordinator(activity, serviceLocation = serviceLocation, deviceType = device.type, coordinatorMode = InstallCoordinatorModeEnumModel.REINSTALL_MONITOR).start()
    }

    /**
     * Builds the list of choices from the spec's range, with each bound converted by toInt.
     */
    override fun showEVMaxCurrentBottomSheet(
        spec: ConfigurationPropertySpecModel,
        chargingStation: EVChargingStationModel
    ) {
        // A missing lower bound becomes 0 and a missing upper bound becomes 32, independently of
        // each other.
        val from = spec.possibleValues?.range?.from?.quantity?.value?.toInt() ?: 0
        val to = spec.possibleValues?.range?.to?.quantity?.value?.toInt() ?: 32

        // The list runs from high to low. For example, a range of 6 to 16 gives 16, 15, … 6, which
        // is 11 values, and with no range at all it is 32 down to 0, which is 33 values. If the
        // lower bound is above the upper one, the list is empty.
        val values = (to downTo from).toList()

        SelectIntBottomSheetFragment.newInstance(
            title = spec.displayName,
            values = values,
            coordinator = object : SelectIntBottomSheetFragmentNavigationCoordinator {
                // Finds the module detail fragment through the inherited find and passes it the
                // spec and the chosen amps. If no fragment with that tag is found, or it is
                // another type, the choice is dropped, but the sheet is still dismissed.
                override fun onUpdate(selected: Int) {
                    // forward this selection to the module detail fragment
                    val moduleDetailFragment = find(tag = EVInstalledChargingStationModuleDetailFragment.TAG)

                    if (moduleDetailFragment is EVInstalledChargingStationModuleDetailFragment) {
                        moduleDetailFragment.didSelectMaxCurrent(spec, selected)
                    }

                    // ensure we dismiss this dialog
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectIntBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectIntBottomSheetFragment.TAG)
    }

    override fun showEVPhaseRotationBottomSheet() {
        // Offers every phase rotation enum value, and sortAlphabetic set to false keeps the enum's
        // declared order.
        val bottomSheetFragment = SelectBottomSheetFragment.newInstance(
            titleResId = R.string.ev_line_installation_configuration_phase_rotation_bottom_sheet_title,
            values = EVPhaseRotationEnumModel.values(),
            sortAlphabetic = false,
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<EVPhaseRotationEnumModel> {
                override fun onUpdate(selected: EVPhaseRotationEnumModel) {
                    // Unlike the max current sheet, this looks the fragment up directly in the
                    // activity's fragment manager by tag.
                    val moduleDetailFragment = activity.supportFragmentManager.findFragmentByTag(EVInstalledChargingStationModuleDetailFragment.TAG)
                    if (moduleDetailFragment is EVInstalledChargingStationModuleDetailFragment) {
                        moduleDetailFragment.didSelectPhaseRotation(selected)
                    }
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        )
        // The sheet is shown under its own tag, which onUpdate uses to find it again and dismiss
        // it.
        bottomSheetFragment.show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }
}
