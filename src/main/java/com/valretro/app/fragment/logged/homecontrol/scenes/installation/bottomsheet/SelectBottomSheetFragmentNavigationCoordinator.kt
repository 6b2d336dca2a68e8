/*
 * Receives the single enum value picked in a SelectBottomSheetFragment list.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface

interface SelectBottomSheetFragmentNavigationCoordinator<E> where E : Enum<E>, E : SelectEnumModelInterface {
    fun onUpdate(selected: E)
}
