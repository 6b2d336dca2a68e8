/*
 * Receives the enum values chosen in MultipleSelectBottomSheetFragment when the user confirms.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface

interface MultipleSelectBottomSheetFragmentListener<E> where E : Enum<E>, E : SelectEnumModelInterface {
    fun onUpdate(selectedDays: List<E>)
}
