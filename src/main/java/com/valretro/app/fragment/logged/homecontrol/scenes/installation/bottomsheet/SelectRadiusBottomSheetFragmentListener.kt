/*
 * Callback through which the radius sheet reports the confirmed radius.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

interface SelectRadiusBottomSheetFragmentListener {
    fun onUpdateRadius(radius: Int)
}
