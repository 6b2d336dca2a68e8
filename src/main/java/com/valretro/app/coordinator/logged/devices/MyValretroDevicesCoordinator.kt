/*
 * Drives navigation for the device area by pushing fragments onto the activity's back stack with
 * the inherited start(fragment, tag, addToBackStack). It hands whole flows such as installs, Wi-Fi
 * reset, channel setup and configuration loading to other coordinators. It opens external pages
 * with ACTION_VIEW intents. It also shows selection bottom sheets whose picks are written straight
 * into the channel configuration fragment, which it finds by tag. Screens find their way back by
 * tag through backTo and exists. Each Froggee action that needs a known device MAC first checks it
 * and sends the user to the update-MAC screen when it is missing.
 */
package com.valretro.app.coordinator.logged.devices

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.installation.InstallChannelConfigurationCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallResetWifiCoordinator
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentDetailCoordinator
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentsOverviewCoordinator
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoCoordinator
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoDetailFragment
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoFragment
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.ExpertPortalFragment
import com.valretro.app.fragment.logged.profileoptions.devices.ExpertPortalNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.InstallVideoGuideFragment
import com.valretro.app.fragment.logged.profileoptions.devices.InstallVideoGuideFragmentListener
import com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.SettingsDashboardFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeBatteryStatusNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeChannelConfigurationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeChannelConfigurationNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeCollectDataFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeFirmwareUpdateFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeInformationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeInformationNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeRealtimeStatusFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeTestConnectionFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeTestConnectionNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeUpdateMacFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeUpdateMacFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.MyFroggeeDetailFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeInstallDecimalEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

/**
 * Handles navigation from the device list and every screen opened from it. Valretro and Froggee
 * installs, photos, web links, Froggee channel setup and the selection sheets all go through this
 * one coordinator.
 */
class MyValretroDevicesCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    DeviceDetailNavigationCoordinator,
    InstallPhotoCoordinator,
    ExpertPortalNavigationCoordinator,
    FroggeeInformationNavigationCoordinator,
    FroggeeBatteryStatusNavigationCoordinator,
    FroggeeTestConnectionNavigationCoordinator,
    FroggeeChannelConfigurationNavigationCoordinator,
    FroggeeUpdateMacFragmentNavigationCoordinator,
    InstallVideoGuideFragmentListener {

    /**
     * The device list is pushed first, so any screen opened from the incoming data sits above it
     * and Back returns to the list. Each handled case sets data to null, so a later start() on
     * this instance falls into the empty else branch instead of repeating the jump. A null data
     * also falls into that branch.
     */
    override fun start() {
        super.start()
        startMyValretroDevicesFragment()
        when (data?.type) {
            CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION -> {
                // Configuration loading is started with a new DeviceModel constructed with only
                // its type set to VALRETRO2, because this entry point has no device at hand.
                onGotoHighLevelConfiguration(DeviceModel(type = DeviceTypeEnumModel.VALRETRO2))
                data = null
            }
            CoordinatorDataTypeEnumModel.INFINITY_MODULES -> {
                InfinityComponentsOverviewCoordinator(activity).start()
                data = null
            }
            CoordinatorDataTypeEnumModel.INFINITY_MODULE_DETAIL -> {
                // The overview is started before the detail so the detail is layered on top of it.
                // If serialNumber is null, only the overview opens.
                InfinityComponentsOverviewCoordinator(activity).start()
                data?.serialNumber?.let {
                    InfinityComponentDetailCoordinator(activity, it).start()
                }
                data = null
            }
            else -> {}
        }
    }

    /**
     * Pushed with addToBackStack so onGotoBackToFroggees can later return here with backTo on this
     * tag.
     */
    private fun startMyValretroDevicesFragment() {
        start(
            MyValretroDevicesFragment.newInstance(),
            MyValretroDevicesFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Uses the active service location from preferences and leaves the device type to
     * InstallCoordinator's own default, while the Froggee variant below passes FROGGEE explicitly.
     */
    override fun onGoToAddValretroDevice() {
        InstallCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()
    }

    override fun onGoToAddFroggeeDevice() {
        InstallCoordinator(
            activity,
            ValretroPreferenceModel.getActiveServiceLocation(),
            DeviceTypeEnumModel.FROGGEE
        ).start()
    }

    override fun onGotoFroggeeUpdateMac(froggee: FroggeeModel) {
        start(
            FroggeeUpdateMacFragment.newInstance(froggee),
            FroggeeUpdateMacFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGoToFroggeeDeviceDetail(device: DeviceModel) {
        start(
            MyFroggeeDetailFragment.newInstance(device),
            MyFroggeeDetailFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Hands the whole Wi-Fi reset to its own coordinator, passing the caller's device and service
     * location with a fixed progress model.
     */
    override fun onGotoChangeWifiPassword(device: DeviceModel, serviceLocation: ServiceLocationModel) {
        InstallResetWifiCoordinator(activity, device, serviceLocation, GenericProgressModel(1, 10)).start()
    }

    /**
     * Passes this coordinator as the guide's listener, so the guide's cancel callback reaches the
     * empty onCancel below.
     */
    override fun onGotoVideoInstallationGuide(configuration: InstallConfigurationModel, deviceType: DeviceTypeEnumModel) {
        start(
            InstallVideoGuideFragment.newInstance(deviceType, configuration, this),
            InstallVideoGuideFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Cancel has no effect for the video guide.
     */
    override fun onCancel() {
    }

    override fun onGotoEditConfiguration(
        device: DeviceModel,
        serviceLocation: ServiceLocationModel,
        configuration: InstallConfigurationModel
    ) {
        // Starts a separate configuration coordinator seeded with the given configuration instead
        // of pushing a fragment here.
        MyDeviceConfigurationCoordinator(activity, configuration = configuration).start()
    }

    /**
     * Unlike the add-device actions, this uses the caller's service location instead of the active
     * one, and runs the install flow in REINSTALL_MONITOR mode.
     */
    override fun onGotoRepeatInstallation(type: DeviceTypeEnumModel, serviceLocation: ServiceLocationModel) {
        InstallCoordinator(
            activity,
            serviceLocation,
            type,
            InstallCoordinatorModeEnumModel.REINSTALL_MONITOR
        ).start()
    }

    /**
     * Passes this as the photo coordinator, so the photo screen's callbacks return to
     * didTapViewPhoto and didTapNextOnUploadPhotos in this class.
     */
    override fun onGotoPhoto(serviceLocation: ServiceLocationModel, deviceType: DeviceTypeEnumModel) {
        start(
            InstallPhotoFragment.newInstance(
                coordinator = this,
                serviceLocation = serviceLocation,
                deviceType = deviceType
            ),
            InstallPhotoFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Shows the tapped image full-screen on top of the photo list, so Back returns to the list.
     */
    override fun didTapViewPhoto(image: ImageModel) {
        start(
            InstallPhotoDetailFragment.newInstance(image),
            InstallPhotoDetailFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * The url parameter is a string resource id, not a URL. It is resolved through the activity
     * and then opened by whichever app handles ACTION_VIEW. If no app can handle the URI,
     * startActivity throws ActivityNotFoundException.
     */
    override fun onGotoManual(url: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(activity.getString(url))
        activity.startActivity(intent)
    }

    /**
     * Channel configuration runs in its own coordinator for the active service location stored in
     * preferences.
     */
    override fun onGotoChannelConfiguration(deviceType: DeviceTypeEnumModel) {
        InstallChannelConfigurationCoordinator(
            activity,
            deviceType,
            ValretroPreferenceModel.getActiveServiceLocation()
        ).start()
    }

    /**
     * The portal fragment gets this coordinator as its navigation target, so its follow-up
     * actions, such as onGotoWebsite, come back here.
     */
    override fun onGotoExpertPortal(url: String) {
        start(
            ExpertPortalFragment.newInstance(url, this),
            ExpertPortalFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGotoWebDashboard() {
        start(SettingsDashboardFragment.newInstance(), SettingsDashboardFragment.TAG, addToBackStack = true)
    }

    /**
     * Same as onGotoManual, but it takes the URL text directly instead of a resource id.
     */
    override fun onGotoWebsite(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    /**
     * The upload step's next action stays on the current screen, because nothing is pushed or
     * popped here.
     */
    override fun didTapNextOnUploadPhotos() {
        // No implementation needed
    }

    override fun onGotoInstallationOverview(device: DeviceModel) {
        // Opens the same components overview that start() uses for INFINITY_MODULES.
        InfinityComponentsOverviewCoordinator(activity).start()
    }

    override fun onGotoHighLevelConfiguration(device: DeviceModel) {
        // The same entry that start() uses for LOAD_CONFIGURATION, but here with the caller's real
        // device.
        LoadConfigurationCoordinator(activity, device).start()
    }

    override fun onGotoFroggeeDeviceInformation(froggee: FroggeeModel) {
        start(
            FroggeeInformationFragment.newInstance(froggee),
            FroggeeInformationFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Pops everything above the device list, however many Froggee screens are stacked.
     */
    override fun onGotoBackToFroggees() {
        backTo(MyValretroDevicesFragment.TAG)
    }

    /**
     * Returns to the first screen that exists reports, in the order information, channel
     * configuration, device detail. For example, if both information and channel configuration are
     * on the stack, it goes back to information. If none is found, the update-MAC screen stays
     * open.
     */
    override fun onGoBackFromFroggeeUpdateMac() {
        when {
            exists(FroggeeInformationFragment.TAG) -> backTo(FroggeeInformationFragment.TAG)
            exists(FroggeeChannelConfigurationFragment.TAG) -> backTo(FroggeeChannelConfigurationFragment.TAG)
            exists(MyFroggeeDetailFragment.TAG) -> backTo(MyFroggeeDetailFragment.TAG)
        }
    }

    /**
     * MAC guard: a null or empty macAddress sends the user to the update-MAC screen and returns
     * early. The edit-channel, firmware, realtime and test-connection actions repeat this guard.
     * This screen's tag comes from getTAG() rather than a TAG constant.
     */
    override fun onGotoFroggeeCollectData(froggee: FroggeeModel) {
        if (froggee.macAddress.isNullOrEmpty()) {
            startFroggeeUpdateMacFragment(froggee)
            return
        }

        start(
            FroggeeCollectDataFragment.newInstance(froggee),
            FroggeeCollectDataFragment.getTAG(),
            addToBackStack = true
        )
    }

    override fun onGotoFroggeeChannelConfiguration(froggee: FroggeeModel, channelId: FroggeeInstallInputEnumModel?) {
        // The result is a nullable Boolean, null when inputChannels is null. Comparing with ==
        // true sends both null and false to the new-channel branch. A null channelId matches a
        // channel whose id is also null.
        val channel = froggee.inputChannels?.any { it.id == channelId }

        // An existing channel opens the configuration fragment. A missing one starts the setup
        // coordinator with a fresh FroggeeChannel carrying only the requested id, still with
        // isUpdate set to true. No MAC guard applies on this path.
        if (channel == true) {
            start(
                FroggeeChannelConfigurationFragment.newInstance(froggee = froggee, channelId = channelId),
                FroggeeChannelConfigurationFragment.TAG,
                addToBackStack = true
            )
        } else {
            /** Create new froggee channel model */
            val newFroggeeChannel = FroggeeChannel(id = channelId)

            FroggeeInstallChannelSetupCoordinator(
                activity = activity,
                isUpdate = true,
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                froggeeModel = froggee,
                channelSetup = newFroggeeChannel
            ).start()
        }
    }

    override fun onGotoSelectUnit(gasOrWater: FroggeeInstallGasWaterEnumModel?) {
        // Gas and water each get their own unit list. A null or any other value gives an empty
        // array, so the sheet opens with no choices.
        val selectUnits = when (gasOrWater) {
            FroggeeInstallGasWaterEnumModel.GAS -> UnitTypeEnumModel.gasUnits
            FroggeeInstallGasWaterEnumModel.WATER -> UnitTypeEnumModel.waterUnits
            else -> arrayOf<UnitTypeEnumModel>()
        }

        SelectBottomSheetFragment.newInstance(
            R.string.froggee_input_channel_unit_select_title,
            selectUnits,
            false,
            object : SelectBottomSheetFragmentNavigationCoordinator<UnitTypeEnumModel> {
                // The pick is written into the channel configuration fragment found by tag. The
                // safe cast means that if that fragment is not present, the pick is dropped but
                // the sheet is still dismissed. All four selection sheets in this class use this
                // same pattern.
                override fun onUpdate(selected: UnitTypeEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(FroggeeChannelConfigurationFragment.TAG) as?
                            FroggeeChannelConfigurationFragment)?.updateUnit(selected)

                    // The sheet is looked up by the same tag it was shown with, so only that sheet
                    // is dismissed.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectLeakLevel(context: Context?) {
        // Offers every leak level the enum defines, in declaration order.
        val selectLeakHeights = FroggeeInstallLeakLevelEnumModel.values()

        SelectBottomSheetFragment.newInstance(
            R.string.froggee_input_channel_leak_level_select_title,
            selectLeakHeights,
            false,
            object : SelectBottomSheetFragmentNavigationCoordinator<FroggeeInstallLeakLevelEnumModel> {
                override fun onUpdate(selected: FroggeeInstallLeakLevelEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(FroggeeChannelConfigurationFragment.TAG) as?
                            FroggeeChannelConfigurationFragment)?.updateLeakLevel(selected)

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSelectExcessiveUsage(context: Context?, froggeeChannel: FroggeeChannel?) {
        // Unlike the other sheets, these choices are built at runtime from the context and the
        // current channel, so they vary with the channel being edited.
        val selectExcessiveUsage = FroggeeInstallExcessiveUsageEnumModel
            .generateExcessiveUsageValues(context, froggeeChannel)

        SelectBottomSheetFragment.newInstance(
            R.string.froggee_input_channel_excessive_usage_title,
            selectExcessiveUsage,
            false,
            object : SelectBottomSheetFragmentNavigationCoordinator<FroggeeInstallExcessiveUsageEnumModel> {
                override fun onUpdate(selected: FroggeeInstallExcessiveUsageEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(FroggeeChannelConfigurationFragment.TAG) as?
                            FroggeeChannelConfigurationFragment)?.updateExcessiveUsage(selected)

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGoToSelectDecimals() {
        // Offers every decimal option the enum defines. The pick is written back through
        // updateDecimals on the configuration fragment.
        SelectBottomSheetFragment.newInstance(
            R.string.froggee_input_channel_select_decimals_on_meter,
            FroggeeInstallDecimalEnumModel.values(),
            false,
            object : SelectBottomSheetFragmentNavigationCoordinator<FroggeeInstallDecimalEnumModel> {
                override fun onUpdate(selected: FroggeeInstallDecimalEnumModel) {
                    (activity.supportFragmentManager.findFragmentByTag(FroggeeChannelConfigurationFragment.TAG) as?
                            FroggeeChannelConfigurationFragment)?.updateDecimals(selected)

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoFroggeeEditChannelConfiguration(froggee: FroggeeModel, channelId: FroggeeInstallInputEnumModel?) {
        if (froggee.macAddress.isNullOrEmpty()) {
            startFroggeeUpdateMacFragment(froggee)
            return
        }

        // Unlike onGotoFroggeeChannelConfiguration, a missing channel here creates nothing. If
        // inputChannels is null or has no matching id, the call does nothing at all.
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }

        channel?.let {
            // The matching existing channel is handed to setup as the channel to update.
            FroggeeInstallChannelSetupCoordinator(
                activity = activity,
                isUpdate = true,
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                froggeeModel = froggee,
                channelSetup = channel
            ).start()
        }
    }

    /**
     * Behind the MAC guard, the firmware screen gets both the device and the firmware model chosen
     * by the caller.
     */
    override fun onGotoFroggeeFirmwareUpdate(froggee: FroggeeModel, froggeeFirmware: FroggeeFirmwareModel) {
        if (froggee.macAddress.isNullOrEmpty()) {
            startFroggeeUpdateMacFragment(froggee)
            return
        }

        start(
            FroggeeFirmwareUpdateFragment.newInstance(froggee, froggeeFirmware),
            FroggeeFirmwareUpdateFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Realtime status is only shown for a device with a known MAC address. Otherwise the
     * update-MAC screen opens instead.
     */
    override fun onGotoRealtimeStatus(froggee: FroggeeModel) {
        if (froggee.macAddress.isNullOrEmpty()) {
            startFroggeeUpdateMacFragment(froggee)
            return
        }

        start(
            FroggeeRealtimeStatusFragment.newInstance(froggee),
            FroggeeRealtimeStatusFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGotoBackToFroggeeInformation() {
        // Pops back to the information screen. It assumes the information screen is on the back
        // stack.
        backTo(FroggeeInformationFragment.TAG)
    }

    /**
     * Connection tests use the same MAC guard before the test screen is pushed.
     */
    override fun onGotoFroggeeTestConnection(froggee: FroggeeModel) {
        if (froggee.macAddress.isNullOrEmpty()) {
            startFroggeeUpdateMacFragment(froggee)
            return
        }

        start(
            FroggeeTestConnectionFragment.newInstance(froggee),
            FroggeeTestConnectionFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Shared target of every MAC guard. It is pushed onto the back stack, and
     * onGoBackFromFroggeeUpdateMac later picks which earlier screen to return to.
     */
    private fun startFroggeeUpdateMacFragment(froggee: FroggeeModel) {
        start(
            FroggeeUpdateMacFragment.newInstance(froggee),
            FroggeeUpdateMacFragment.TAG,
            addToBackStack = true
        )
    }
}
