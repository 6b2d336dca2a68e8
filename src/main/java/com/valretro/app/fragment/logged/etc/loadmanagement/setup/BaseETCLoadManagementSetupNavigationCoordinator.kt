/*
 * Declares the cancel callback that load management setup navigation coordinators share.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

interface BaseETCLoadManagementSetupNavigationCoordinator {

    fun onCancel()
}
