/*
 * Callbacks for a channel settings screen to apply edited values, rebuild its view and show a
 * read-only error.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

interface FroggeeChannelConfigurationListener {
    fun updateName(name: String)
    fun updateCustomExcessiveUsage(consumption: Double)
    fun updateCustomLeakLevel(hours: Int)
    fun updateMagneticPulsesPerUnit(ppu: Double)
    fun rebuild()
    fun showReadOnlyError()
}
