/*
 * Handler that calls the fragment's initBehaviour when invoked.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

internal class OnCreateViewInitAction(private val fragment: SmartDevicesOverviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.initBehaviour()
    }
}
