/*
 * Callback for when the user confirms a maximum current.
 */
package com.valretro.app.fragment.logged.dashboard

interface DashboardMaxCurrentFragmentNavigationCoordinator {
    fun didConfigureOverloadProtection(maximumCurrent: Int)
}
