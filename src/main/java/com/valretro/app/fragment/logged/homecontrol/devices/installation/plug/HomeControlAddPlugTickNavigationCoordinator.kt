/*
 * Callbacks the tick screen uses to report its yes and no answers.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

interface HomeControlAddPlugTickNavigationCoordinator: BaseHomeControlAddPlugListener {
    fun didTapYesOnPlugTickFragment(isResetFlow: Boolean?)
    fun didTapNoOnPlugTickFragment()
}
