/*
 * Drives the Infinity components overview: `start` pushes the overview list, then this coordinator
 * routes what the user does there. Tapping a device leads either to charge-controller setup or to
 * a per-device detail coordinator, each started as its own coordinator. A scan request pushes the
 * scan screen with the devices list it was given, and cancelling from the scan screen leaves this
 * flow.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityComponentsOverviewFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityComponentsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityScanDevicesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityScanDevicesFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerStatusEnumModel
import com.valretro.app.view.progress.GenericProgressModel

class InfinityComponentsOverviewCoordinator(
    activity: BaseActivity
) : BaseCoordinator(activity), InfinityComponentsOverviewFragmentNavigationCoordinator, InfinityScanDevicesFragmentNavigationCoordinator {

    override fun start() {
        super.start()

        showInfinityComponentsOverviewFragment()
    }

    private fun showInfinityComponentsOverviewFragment() {
        start(
            InfinityComponentsOverviewFragment.newInstance(),
            InfinityComponentsOverviewFragment.TAG,
            true
        )
    }

    override fun didTapInfinityDevice(device: DeviceModel) {
        when {
            // Setup is chosen only for an AC car charge controller whose controller status is
            // `INITIAL`. For example, the same device type with any other status, or with no
            // charging controller (a null status), opens the detail coordinator instead.
            device.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && device.chargingController?.status == ACChargingControllerStatusEnumModel.INITIAL -> showACChargingControllerSetupCoordinator(device)
            else -> showInfinityComponentDetailCoordinator(device)
        }
    }

    private fun showACChargingControllerSetupCoordinator(device: DeviceModel) {
        ACChargingControllerSetupCoordinator(
            activity,
            device
        ).start()
    }

    private fun showInfinityComponentDetailCoordinator(device: DeviceModel) {
        // The detail coordinator shows its screen only if this serial number is non-null.
        InfinityComponentDetailCoordinator(
            activity,
            device.serialNumber
        ).start()
    }

    override fun didTapScanForDevices(devices: List<DeviceModel>) {
        // The scan screen starts at `GenericProgressModel(1, 1)` and receives the caller's device
        // list unchanged.
        start(
            InfinityScanDevicesFragment.newInstance(
                progress = GenericProgressModel(1, 1),
                devices = devices
            ),
            InfinityScanDevicesFragment.TAG,
            true
        )
    }

    /**
     * Cancelling returns to the devices screen tagged MyValretroDevicesFragment, not just one step
     * back.
     */
    override fun onCancel() {
        backTo(MyValretroDevicesFragment.TAG)
    }
}
