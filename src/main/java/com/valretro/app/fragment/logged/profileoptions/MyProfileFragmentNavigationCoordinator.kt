/*
 * Navigation callbacks the profile screen uses to leave the screen or open password change.
 */
package com.valretro.app.fragment.logged.profileoptions

interface MyProfileFragmentNavigationCoordinator {
    fun onGotoChangePassword()
    fun onGoBackFromProfile()
}
