/*
 * Callbacks that the tariff structure fragment implements and passes to its view model.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

interface ElectricityTariffStructureListener {
    fun restoreToDefaults()
    fun completeStructure()
    fun showReadOnlyError()
}
