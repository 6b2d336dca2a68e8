/*
 * Receives the entered name along with the device identifiers. The name is non-null, unlike the
 * serial number and MAC address.
 */
package com.valretro.app.fragment.installation.froggee.intro

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface FroggeeInstallNameFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didEnterFroggeeName(serialNumber: String?, macAddress: String?, isStandAlone: Boolean, name: String)
}
