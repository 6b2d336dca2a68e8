/*
 * Callbacks to refresh a configuration quantity cell with an optional value and unit, or to report
 * a read-only error.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import com.valretro.app.model.etc.ConfigurationPropertySpecModel

interface EVInstalledChargingStationModuleDetailListener {
    fun updateQuantityCell(spec : ConfigurationPropertySpecModel, value : String?, unit : String?)
    fun showReadOnlyError()
}
