/*
 * Extends the installation-flow coordinator with one call, onGotoWorksWithWebView, which takes the
 * chosen WorksWithEnumModel value.
 */
package com.valretro.app.fragment.logged.etc

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.etc.WorksWithEnumModel

interface SelectWorksWithFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    // Function
    fun onGotoWorksWithWebView(value: WorksWithEnumModel)
}
