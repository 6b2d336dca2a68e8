/*
 * Callback given to SelectInputModuleChannelViewModel that receives a single chosen input-module
 * channel.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface SelectInputModuleChannelBottomSheetFragmentListener {
    fun onUpdate(selected: InputModuleInputChannelModel)
}
