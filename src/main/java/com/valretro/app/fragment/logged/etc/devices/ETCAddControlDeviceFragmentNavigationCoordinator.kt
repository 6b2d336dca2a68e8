/*
 * Navigation actions for the control-device step, adding three device kinds to the base
 * add-coordinator contract.
 */
package com.valretro.app.fragment.logged.etc.devices

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator

interface ETCAddControlDeviceFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapAddComfortPlug()

    fun didTapAddValretroSwitch()

    fun didTapAddOutputModule()
}
