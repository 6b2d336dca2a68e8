/*
 * Callbacks for the success screen's two buttons, on top of the shared installation flow
 * navigation; only the primary one receives the screen's view model.
 */
package com.valretro.app.fragment.installation.energy.success

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

interface InstallSuccessFragmentListener : BaseInstallationFlowNavigationCoordinator {
    fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel)
    fun didTapSuccessSecondaryButton()
}
