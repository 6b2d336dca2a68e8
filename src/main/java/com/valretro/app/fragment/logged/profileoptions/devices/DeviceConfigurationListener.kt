/*
 * Single callback that DeviceConfigurationFragment passes to its view model.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

interface DeviceConfigurationListener {
    fun showReadOnlyError()
}
