/*
 * Declares the yes and no callbacks the plug-reset screen sends its coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

interface HomeControlAddPlugResetNavigationCoordinator : BaseHomeControlAddPlugListener {

    fun didTapYesOnPlugReset()

    fun didTapNoOnPlugReset()

}
