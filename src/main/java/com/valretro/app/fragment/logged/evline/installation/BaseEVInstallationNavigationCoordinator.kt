/*
 * Declares the cancel callback that EV installation flow screens can call.
 */
package com.valretro.app.fragment.logged.evline.installation

interface BaseEVInstallationNavigationCoordinator {

    fun onCancel()
}
