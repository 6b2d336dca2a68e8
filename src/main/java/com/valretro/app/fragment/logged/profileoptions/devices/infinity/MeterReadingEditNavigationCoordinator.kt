package com.valretro.app.fragment.logged.profileoptions.devices.infinity

/**
 * Called only after the meter reading request succeeds.
 */
interface MeterReadingEditNavigationCoordinator {
    /**
     * Fired when user has edited the meter reading and the process is completed
     */
    fun onGoBackFromMeterReading()
}
