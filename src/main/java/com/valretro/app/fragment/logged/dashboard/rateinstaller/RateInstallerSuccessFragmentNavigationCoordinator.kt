/*
 * Navigation contract for the rating success dialog, adding a dashboard reload to the base dialog
 * coordinator.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import com.valretro.app.fragment.base.BaseValretroDialogFragmentNavigationCoordinator

interface RateInstallerSuccessFragmentNavigationCoordinator : BaseValretroDialogFragmentNavigationCoordinator {

    fun reloadDashboard()

}
