/*
 * Callback that receives the confirmed hour, the minutes and the sheet's type, which may be null.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

interface SelectTimeBottomSheetFragmentListener {
    fun onUpdate(hours: Int, minutes: Int, type: TimeTypeEnumModel?)
}
