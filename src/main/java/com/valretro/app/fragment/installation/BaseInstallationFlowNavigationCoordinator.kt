package com.valretro.app.fragment.installation

/**
 * Every coordinator for an installation flow needs to be able to get a cancel associated to it.
 *
 */
interface BaseInstallationFlowNavigationCoordinator {

    /**
     * Called when the user confirms or skips the cancel warning.
     */
    fun onCancel()
}
