/*
 * Actions the tariff detail screen handles: change, reset, rebuild, read-only error.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

interface TariffsDetailListener {
    fun updateTariffRate(rate: Double)
    fun restoreToDefaults()
    fun rebuild()
    fun showReadOnlyError()
}
