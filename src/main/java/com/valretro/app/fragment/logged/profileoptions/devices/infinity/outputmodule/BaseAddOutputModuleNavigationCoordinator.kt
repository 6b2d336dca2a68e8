/*
 * Declares a single onCancel callback for a navigation coordinator to implement.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

interface BaseAddOutputModuleNavigationCoordinator {
    fun onCancel()
}
