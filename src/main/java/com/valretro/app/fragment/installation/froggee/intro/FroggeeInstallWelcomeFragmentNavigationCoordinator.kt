/*
 * Gives the welcome step a continue callback on top of base install-flow navigation.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallWelcomeFragmentNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {

    fun didTapNextOnFroggeeInstallWelcome()
}
