/*
 * Callback the planner fragment implements to start a device now.
 */
package com.valretro.app.fragment.logged.planner

interface SmartDevicePlannerFragmentListener {
    fun performStartAction(smartDeviceId: String)
}
