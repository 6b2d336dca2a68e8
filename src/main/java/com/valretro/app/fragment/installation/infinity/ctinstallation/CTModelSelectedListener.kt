package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.model.install.InfinityMeasurementModel

/**
 * Callback fired when the user picks a CT model for one measurement, or null for none.
 */
interface CTModelSelectedListener {
    fun onCTModelSelected(measurement: InfinityMeasurementModel?)
}
