/*
 * Receives the list of enum values chosen in the multiple-select sheet.
 */
package com.valretro.app.fragment.base.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface

interface MultipleSelectBottomSheetFragmentListener<E> where E : Enum<E>, E : SelectEnumModelInterface {
    fun onUpdate(selectedDays: List<E>)
}
