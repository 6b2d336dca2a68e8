/*
 * Reports the peripheral picked during scanning; either identifier may be null.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallScanFragmentNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {

    fun didSelectPeripheral(serialNumber: String?, macAddress: String?)
}
