/*
 * Drives the add-a-battery wizard: start creates a fresh BatteryModel and progress object, then
 * each screen callback stores the battery it hands back, raises currentStep and pushes the next
 * fragment onto the back stack under its tag. The steps go manufacturer, name, IP, channel and a
 * success screen, with a bottom sheet for picking the device type along the way. The lateinit
 * fields are set only in start, so start must run before any callback. Cancelling, finishing and
 * the success primary button all end in cancelFlow.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryIpFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryIpNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryRecapNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryManufacturerFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryManufacturerNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryNameFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryNameNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.SelectBatteryCategoryBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryDeviceType
import com.valretro.app.model.homecontrol.BatteryManufacturerModel
import com.valretro.app.model.homecontrol.BatteryManufacturerStatusEnumModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.AddBatterySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

class HomeControlAddBatteryCoordinator(activity: BaseActivity) :
    BaseHomeControlAddCoordinator(activity),
    HomeControlAddBatteryManufacturerNavigationCoordinator,
    HomeControlAddBatteryNameNavigationCoordinator,
    HomeControlAddBatteryChannelNavigationCoordinator,
    HomeControlAddBatteryIpNavigationCoordinator,
    HomeControlAddBatteryRecapNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Battery being built; every callback that receives a battery replaces it, so later screens
     * are created with the most recent one.
     */
    lateinit var addBattery: BatteryModel
    /**
     * Shared progress indicator; the battery steps change its currentStep in place instead of
     * replacing the object.
     */
    lateinit var addBatteryProgress: GenericProgressModel
    /**
     * Manufacturer chosen on the first screen; only onManufacturerSelected sets it.
     */
    lateinit var batteryBrand: BatteryManufacturerModel

    override fun start() {
        super.start()
        addBattery = BatteryModel()
        // Later callbacks set currentStep on this same object to 2, 3, 4 and 5 as the wizard
        // advances.
        addBatteryProgress = GenericProgressModel(1, 5)
        start(
            fragment = HomeControlAddBatteryManufacturerFragment.newInstance(
                battery = addBattery,
                progress = addBatteryProgress
            ),
            tag = HomeControlAddBatteryManufacturerFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onManufacturerSelected(manufacturer: BatteryManufacturerModel) {
        batteryBrand = manufacturer
        addBattery.manufacturer = manufacturer
        addBatteryProgress.currentStep = 2
        // Only AVAILABLE moves on to naming; SUPPORT keeps the user on the manufacturer screen and
        // shows a dialog, and any other status does nothing.
        when (manufacturer.status) {
            BatteryManufacturerStatusEnumModel.AVAILABLE -> start(
                fragment = HomeControlAddBatteryNameFragment.newInstance(
                    battery = addBattery,
                    progress = addBatteryProgress,
                    batteryBrand = manufacturer
                ),
                tag = HomeControlAddBatteryNameFragment.TAG,
                addToBackStack = true
            )
            BatteryManufacturerStatusEnumModel.SUPPORT -> {
                // The manufacturer screen is looked up by the tag it was started with in start, so
                // the dialog appears on that screen.
                val fragment =
                    find(HomeControlAddBatteryManufacturerFragment.TAG) as HomeControlAddBatteryManufacturerFragment
                // With no application context, no dialog is shown; otherwise String.format inserts
                // the contact email into the support message.
                activity.applicationContext?.let {
                    val message = it.getString(R.string.home_control_device_battery_brand_status_support_message)
                    fragment.showErrorDialog(
                        message = String.format(message, it.getString(R.string.general_contact_info_email)),
                    )
                }
            }
            else -> Unit
        }
    }

    override fun onGotoSelectType(
        batteryDeviceTypes: List<BatteryDeviceType>,
        activeBatteryDeviceType: BatteryDeviceType?
    ) {
        // Listener for the bottom sheet: a picked type is passed to the name screen, found by its
        // tag, and the sheet is then dismissed.
        val navigationCoordinator = object : SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator {
            override fun onUpdate(selectedBatteryDeviceType: BatteryDeviceType) {
                val fragment =
                    find(HomeControlAddBatteryNameFragment.TAG) as HomeControlAddBatteryNameFragment
                fragment.updateDeviceType(selectedBatteryDeviceType)
                // The sheet is found again through the same tag it is shown with below.
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBatteryCategoryBottomSheetFragment.TAG))
            }

        }
        // activeBatteryDeviceType is nullable and is passed through as is.
        SelectBatteryCategoryBottomSheetFragment.newInstance(
            batteryDeviceTypes = batteryDeviceTypes,
            activeBatteryDeviceType = activeBatteryDeviceType,
            coordinator = navigationCoordinator
        ).show(activity.supportFragmentManager, SelectBatteryCategoryBottomSheetFragment.TAG)
    }

    override fun onGoToBatteryIp(battery: BatteryModel) {
        // The returned battery replaces addBattery, so the later screens and the cancel path see
        // the edited values.
        addBattery = battery
        addBatteryProgress.currentStep = 3
        start(
            fragment = HomeControlAddBatteryIpFragment.newInstance(
                battery = battery,
                progress = addBatteryProgress
            ),
            tag = HomeControlAddBatteryIpFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGoToBatteryChannel(battery: BatteryModel) {
        addBattery = battery
        addBatteryProgress.currentStep = 4
        start(
            fragment = HomeControlAddBatteryChannelFragment.newInstance(
                battery = battery,
                progress = addBatteryProgress
            ),
            tag = HomeControlAddBatteryChannelFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGoToBatteryRecap(battery: BatteryModel) {
        addBattery = battery
        // Step 5 is the last one; the success screen gets a view model built from the battery, the
        // active service location, and this coordinator as its button listener.
        addBatteryProgress.currentStep = 5
        start(
            fragment = InstallSuccessFragment.newInstance(
                viewModel = AddBatterySuccessViewModel(battery = battery),
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                listener = this
            ),
            tag = InstallSuccessFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // The primary button ends the flow the same way a cancel does.
        onCancel()
    }

    override fun didTapSuccessSecondaryButton() {
        // The secondary button goes back to the channel screen and keeps the flow open.
        backTo(HomeControlAddBatteryChannelFragment.TAG)
    }

    override fun onCancel(battery: BatteryModel) {
        // Stores the battery from the cancelling screen before leaving; nothing is deleted on the
        // server, unlike in the plug flow.
        addBattery = battery
        onCancel()
    }

    override fun onCancel() {
        cancelFlow()
    }

    /**
     * Finishing also unwinds through cancelFlow.
     */
    override fun onGotoFinish() {
        cancelFlow()
    }
}
