/*
 * Runs a short pre-configuration flow. It pushes the location-coordinates installation screen in
 * PRECONFIG mode with the active service location from preferences. Once coordinates are entered,
 * it hands the returned device to InstallWifiCoordinator in COMPLETE_PRECONFIGURE mode. Cancelling
 * goes back to that screen's tag.
 */
package com.valretro.app.coordinator.logged.dashboard

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentModeEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

class PreConfigCoordinator(activity: BaseActivity) :
  BaseCoordinator(activity = activity),
  InstallLocationCoordinatesFragmentNavigationCoordinator {

  /**
   * Given to the coordinates screen as its progress; since it is a public var, it can be replaced
   * before start is called.
   */
  var progress: GenericProgressModel = GenericProgressModel(1, 1)

  override fun start() {
    super.start()
    startLocationCoordinatesFragment()
  }

  // region startLocationCoordinatesFragment
  private fun startLocationCoordinatesFragment() {
    // A default DeviceModel goes in; the device that comes back in didEnterLocationCoordinates is
    // what reaches the next flow.
    val device = DeviceModel()
    val progressModel: GenericProgressModel = this.progress
    val installLocationCoordinatesFragmentCoordinatorModel =
      InstallLocationCoordinatesFragmentModeEnumModel.PRECONFIG
    val installCoordinatorModel = InstallCoordinatorModeEnumModel.INSTALL_MONITOR
    val serviceLocationModel = ValretroPreferenceModel.getActiveServiceLocation()
    this.start(
      fragment = InstallLocationCoordinatesFragment.newInstance(
        deviceModel = device,
        progressViewModel = progressModel,
        mode = installLocationCoordinatesFragmentCoordinatorModel,
        serviceLocation = serviceLocationModel,
        coordinatorMode = installCoordinatorModel
      ),
      tag = InstallLocationCoordinatesFragment.TAG,
      addToBackStack = true
    )
  }
  // endregion

  // region callback
  override fun didEnterLocationCoordinates(
    deviceModel: DeviceModel,
    infinityConfig: InfinityHighLevelConfigurationModel?,
    froggeeMacAddress: String?,
    serviceLocation: ServiceLocationModel?,
    chargingStationServiceLocation: ServiceLocationModel?
  ) {
    // Only the returned device is used; the Infinity configuration, MAC address and both service
    // locations supplied by the screen are ignored here.
    this.startLightEmitting(device = deviceModel)
  }

  override fun onCancel() {
    back(InstallLocationCoordinatesFragment.TAG)
  }
  // endregion callback

  private fun startLightEmitting(device: DeviceModel) {
    // Builds a fresh progress with 1 and 2 instead of reusing this.progress, and reads the active
    // service location again rather than taking one from the callback.
    InstallWifiCoordinator(
      activity = this.activity,
      device = device,
      serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
      progressModel = GenericProgressModel(1, 2),
      mode = InstallLightEmittingMode.COMPLETE_PRECONFIGURE
    ).start()
  }
}
