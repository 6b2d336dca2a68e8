/*
 * Navigation contract for the rate-installer dialog: the base dialog coordinator plus one hook
 * reporting an added installer rating.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import com.valretro.app.fragment.base.BaseValretroDialogFragmentNavigationCoordinator
import com.valretro.app.model.RateInstallerModel

interface RateInstallerFragmentNavigationCoordinator : BaseValretroDialogFragmentNavigationCoordinator {
    fun didAddRateInstallerRating(rateInstaller: RateInstallerModel)
}
