/*
 * Callbacks that the sensor detail list sends to its host for user actions on a measurement.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

interface InfinityChannelConfigSensorDetailListener {

    fun showReadOnlyError()

    fun didTapStartBlinking()
    fun didTapDelete()
    fun didTapChangePhase()
    fun didSwitchReversed(isReversed: Boolean)
}
