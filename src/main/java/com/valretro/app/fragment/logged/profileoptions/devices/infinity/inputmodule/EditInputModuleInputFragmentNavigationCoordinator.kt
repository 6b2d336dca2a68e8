/*
 * Navigation callbacks for this editor: open pickers for type, for unit (given the current,
 * possibly null type) and for value type, and respond after a revert succeeds.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel

interface EditInputModuleInputFragmentNavigationCoordinator {
    fun onGotoSelectInputModuleType()
    fun onGotoSelectInputModuleInputUnit(type: InputModuleInputTypeEnumModel?)
    fun onGotoSelectInputModuleValueType()
    fun didRevertInputModuleInput()
}
