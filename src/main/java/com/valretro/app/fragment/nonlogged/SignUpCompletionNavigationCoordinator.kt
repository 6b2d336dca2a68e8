/*
 * Navigation callbacks the sign-up completion screen invokes for its two buttons.
 */
package com.valretro.app.fragment.nonlogged

interface SignUpCompletionNavigationCoordinator {
    fun onGotoInstall()
    fun onGotoNonLogged()
}
