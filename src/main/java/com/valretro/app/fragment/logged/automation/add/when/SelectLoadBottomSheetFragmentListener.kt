/*
 * Callback the load picker uses to hand back the chosen measurement.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface SelectLoadBottomSheetFragmentListener {
    fun onUpdate(selected: InfinityHighLevelMeasurementModel)
}
