/*
 * Lets a scan screen define what happens once a serial is known.
 */
package com.valretro.app.fragment.installation.energy.init

interface BaseScanFragmentInterface {

    fun continueAfterGettingSerialNumber()
}
