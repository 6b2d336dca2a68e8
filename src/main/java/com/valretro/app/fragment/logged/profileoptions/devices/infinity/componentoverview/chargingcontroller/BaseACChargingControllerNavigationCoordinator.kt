/*
 * Declares a single navigation callback, onCancel, taking no arguments and returning nothing.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller

interface BaseACChargingControllerNavigationCoordinator {
    fun onCancel()
}
