/*
 * Lets the rescan screen return the user to the hotspot step.
 */
package com.valretro.app.fragment.installation.wifi

interface InstallWifiRescanFragmentNavigationCoordinator {
    fun goBackToConnectToHotspot()
}
