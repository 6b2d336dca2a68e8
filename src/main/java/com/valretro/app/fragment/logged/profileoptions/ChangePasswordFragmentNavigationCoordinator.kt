package com.valretro.app.fragment.logged.profileoptions

/**
 * Called through the success dialog once the password change request succeeds.
 */
interface ChangePasswordFragmentNavigationCoordinator {
    fun didChangePassword()
}
