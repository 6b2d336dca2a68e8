/*
 * Declares the callback an installation step calls to move on to upload.
 */
package com.valretro.app.fragment.installation.energy.physical

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallPhysicalFragmentListener : BaseInstallationFlowNavigationCoordinator {
    fun onGotoUpload()
}
