/*
 * Navigation targets a welcome screen can request from its implementer.
 */
package com.valretro.app.fragment.nonlogged

interface WelcomeNavigationCoordinator {
    fun onGotoLogin()
    fun onGotoSignUp()
    fun onGotoLearnMore()
    fun onGotoFarmSelection(onlyFarmSelection: Boolean)
}
