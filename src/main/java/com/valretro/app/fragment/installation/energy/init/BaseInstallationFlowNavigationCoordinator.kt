/*
 * Declares the single cancel callback for an installation flow coordinator.
 */
package com.valretro.app.fragment.installation.energy.init

interface BaseInstallationFlowNavigationCoordinator {
    fun onCancel()
}
