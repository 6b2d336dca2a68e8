/*
 * Adds the welcome step's continue callback to the base install-flow navigation contract.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallStandAloneFragmentNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {

    fun didTapNextOnFroggeeInstallStandAlone()
}
