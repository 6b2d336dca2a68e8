/*
 * Declares the single callback a screen uses to abandon an add-device flow.
 */
package com.valretro.app.coordinator.logged.homecontrol

interface BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun onCancel()
}
