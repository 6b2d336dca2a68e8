/*
 * Callback that receives the delay value confirmed in the delay picker sheet.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

interface SelectDelayBottomSheetFragmentListener {
    fun onUpdate(selectedDelay: Int)
}
