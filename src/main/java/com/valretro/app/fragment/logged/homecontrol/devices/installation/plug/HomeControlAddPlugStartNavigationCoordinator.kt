/*
 * Navigation hooks for the add-plug start screen, including moving on to plug naming.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

interface HomeControlAddPlugStartNavigationCoordinator : BaseHomeControlAddPlugListener {
    fun onGotoPlugName()
}
