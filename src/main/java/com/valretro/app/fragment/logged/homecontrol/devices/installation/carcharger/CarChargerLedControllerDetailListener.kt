package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

interface CarChargerLedControllerDetailListener {
    fun updateBrightness (brightness: Int)
    fun rebuild()
    /**
     * This default does nothing, so implementers such as the fragment need not override it.
     */
    fun showReadOnlyError() {}
}
