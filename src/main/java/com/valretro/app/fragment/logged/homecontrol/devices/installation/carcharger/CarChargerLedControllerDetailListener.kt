package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

interface CarChargerLedControllerDetailListener {
    fun updateBrightness (brightness: Int)
    fun rebuild()
    /**
     * The fragment gets this from BaseValretroFragment, so it need not override it.
     */
    fun showReadOnlyError()
}
