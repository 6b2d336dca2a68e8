/*
 * Declares the cancel callback shared by the plug-installation screens, built on the add-flow
 * navigation contract so that one coordinator handles both navigating and cancelling.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugModel

// ---------------------------------------------------------------------------------------------
// Interfaces
// ---------------------------------------------------------------------------------------------

interface BaseHomeControlAddPlugListener : BaseHomeControlAddCoordinatorNavigationCoordinator {

  fun onCancel(plug: PlugModel)
}
