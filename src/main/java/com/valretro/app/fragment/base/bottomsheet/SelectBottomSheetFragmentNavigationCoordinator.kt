/*
 * Receives the single enum value picked in the select bottom sheet.
 */
package com.valretro.app.fragment.base.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface

interface SelectBottomSheetFragmentNavigationCoordinator<E> where E : Enum<E>, E : SelectEnumModelInterface {
    fun onUpdate(selected: E)
}
