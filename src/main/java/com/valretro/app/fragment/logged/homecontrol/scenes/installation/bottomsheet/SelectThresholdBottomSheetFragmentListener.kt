/*
 * Callback through which the threshold sheet reports the confirmed threshold.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

interface SelectThresholdBottomSheetFragmentListener {
    fun onUpdateThreshold(threshold: Int)
}
