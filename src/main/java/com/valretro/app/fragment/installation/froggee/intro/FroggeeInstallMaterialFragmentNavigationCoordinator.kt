/*
 * Navigation callback for leaving the material step; onCancel comes from the base interface.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallMaterialFragmentNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {

    fun didTapNextOnFroggeeInstallMaterial()
}
