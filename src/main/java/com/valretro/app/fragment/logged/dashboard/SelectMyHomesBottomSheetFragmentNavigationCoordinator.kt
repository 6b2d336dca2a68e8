/*
 * Callback that receives the integer id of the service location picked in the select-my-homes
 * sheet.
 */
package com.valretro.app.fragment.logged.dashboard

interface SelectMyHomesBottomSheetFragmentNavigationCoordinator {
    fun onUpdate(selectedServiceLocationId: Int)
}
