/*
 * Navigation the schedule detail needs: going back, or opening a time bottom sheet with optional
 * starting hours and minutes.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

interface ETCLoadManagementScheduleDetailFragmentNavigationCoordinator {

    // Navigation
    fun goBackFromLoadManagementScheduleDetail()
    fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?)
}
