/*
 * Navigation steps the detail screen needs; the fragment returns to the overview after a
 * successful delete.
 */
package com.valretro.app.fragment.logged.etc.detail

import com.valretro.app.model.etc.SmartDeviceModel

interface ETCSmartDeviceDetailFragmentNavigationCoordinator {

    fun onGoBackToSmartDevicesOverview()

    fun didTapSetupLoadManagement(smartDevice: SmartDeviceModel)

    fun didTapConfigurationProperties(smartDevice: SmartDeviceModel)
}
