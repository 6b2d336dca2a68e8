/*
 * Callbacks for dashboard card actions: delete, move, battery lookup, going to a parent location
 * and a read-only error.
 */
package com.valretro.app.fragment.logged.dashboard

interface DashboardListener {
    fun didTapDeleteCard(id: String)
    fun showReadOnlyError()
    fun getBattery(id: String?)
    fun didTapGoToParentLocation(parentSLid: Int)
    fun didMoveCard(id: String, position: Int)

}
