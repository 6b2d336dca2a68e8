/*
 * Receives the integer picked in the int select sheet.
 */
package com.valretro.app.fragment.base.bottomsheet

interface SelectIntBottomSheetFragmentNavigationCoordinator {
    fun onUpdate(selected: Int)
}
