/*
 * Callbacks a serial-input step uses to report what a scan found: a charging station or one of
 * three monitor kinds. The charging-station and energy-monitor cases also carry an optional
 * organization.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.evcharging.EVChargingStationModel

interface InstallSerialInputFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

     fun didScanChargingStation(chargingStation: EVChargingStationModel, organization: OrganizationModel?)

     fun didScanGasWaterMonitor(deviceModel: DeviceModel)

     fun didScanEnergyMonitor(deviceModel: DeviceModel, linkedOrganization: OrganizationModel?)

     fun didScanProPlusMonitor(deviceModel: DeviceModel)

     /**
      * Takes no arguments, so nothing about the rejected input is passed on.
      */
     fun didEnterUnsupportedType()
}
