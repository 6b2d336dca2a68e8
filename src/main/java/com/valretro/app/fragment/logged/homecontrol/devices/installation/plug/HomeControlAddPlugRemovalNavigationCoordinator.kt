/*
 * Callback the removal step calls once the user confirms the plug is removed.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

interface HomeControlAddPlugRemovalNavigationCoordinator : BaseHomeControlAddPlugListener {
    fun didTapPlugRemoved(isResetFlow: Boolean?)

}
