/*
 * Navigation contract the link-with-monitor step calls when the user continues.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallLinkWithMonitorNavigationCoordinator : BaseFroggeeInstallFlowNavigationCoordinator {
    fun didTapNextOnLinkWithMonitor(serialNumber: String?, macAddress: String?, isStandAlone: Boolean)
}
