package com.valretro.app.fragment.nonlogged

/**
 * Navigation targets for the first-action screen; FirstActionFragment calls one per apply or
 * logout.
 */
interface FirstActionFragmentNavigationCoordinator {
    /**
     * Called when the user selects charge ev from the first action fragment and then selects apply
     */
    fun didSelectStartChargingEV()

    /**
     * Called when the user selects install first monitor from the first action fragment and then selects apply
     */
    fun didSelectInstallFirstMonitor(type: FirstActionTypeEnumModel)

    /**
     * Called when the user selects install EV base from the first action fragment and then selects apply
     */
    fun didSelectInstallEvBase()

    /**
     * Called when the user clicks on the logout button
     */
    fun didClickLogout()
}
