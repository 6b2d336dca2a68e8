/*
 * Callback through which the state picker reports the channel state that was selected.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel

interface SelectInputModuleStateBottomSheetFragmentListener {
    fun onUpdate(selected: InputModuleInputChannelStateModel)
}
