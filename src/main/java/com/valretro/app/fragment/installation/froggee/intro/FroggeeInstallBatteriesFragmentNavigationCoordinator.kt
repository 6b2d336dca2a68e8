/*
 * Adds a next-step callback for the batteries screen to the shared cancel contract.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallBatteriesFragmentNavigationCoordinator :
    BaseFroggeeInstallFlowNavigationCoordinator {

    fun didTapNextOnFroggeeInstallBatteries()

}
