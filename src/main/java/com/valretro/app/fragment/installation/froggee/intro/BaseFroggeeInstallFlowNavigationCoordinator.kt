/*
 * Declares the cancel callback that Froggee install flow navigation coordinators share.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface BaseFroggeeInstallFlowNavigationCoordinator {

    fun onCancel()

}
