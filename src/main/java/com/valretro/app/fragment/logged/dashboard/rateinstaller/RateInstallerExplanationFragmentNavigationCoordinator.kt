/*
 * Callback contract for the rate-installer explanation dialog, which receives the installer
 * feedback as a RateInstallerModel.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import com.valretro.app.fragment.base.BaseValretroDialogFragmentNavigationCoordinator
import com.valretro.app.model.RateInstallerModel

interface RateInstallerExplanationFragmentNavigationCoordinator: BaseValretroDialogFragmentNavigationCoordinator {
    fun didAddRateInstallerFeedback(rateInstaller: RateInstallerModel)
}
