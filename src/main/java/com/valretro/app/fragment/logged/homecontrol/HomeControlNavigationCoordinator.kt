/*
 * Navigation actions the home-control screen triggers from its add item.
 */
package com.valretro.app.fragment.logged.homecontrol

interface HomeControlNavigationCoordinator {
    fun onGotoAddDevice()

    fun onGotoAddScene()
}
