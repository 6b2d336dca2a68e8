/*
 * Callbacks from the edit cards to the fragment, which handles each text or number change by
 * writing it into the edited input.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

interface EditInputModuleInputListener {
    fun showReadOnlyError()
    fun revert()
    fun updateName(name: String)
    fun updateCustomUnitName(customUnitName: String)
    fun updatePulsesPerUnit(pulsesPerUnit: Double)
    fun updateStateOn(onState: String)
    fun updateStateOff(offState: String)
    fun rebuild()
}
