/*
 * Declares the step-completed callback the LTE fallback info screen makes, carrying the connection
 * type.
 */
package com.valretro.app.fragment.installation.fourg

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallFourGWifiLteFallbackInfoFragmentNavigationCoordinator :
    BaseInstallationFlowNavigationCoordinator {

    fun didShowFourGLteFallbackInfo(connectionType: FourGConnectionTypeEnumModel)
}
