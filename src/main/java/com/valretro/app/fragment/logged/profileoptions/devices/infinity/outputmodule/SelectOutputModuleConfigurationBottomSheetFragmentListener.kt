/*
 * Callback that receives the configuration the user picks from the output module selection sheet.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel

interface SelectOutputModuleConfigurationBottomSheetFragmentListener {
    fun onUpdate(selected: OutputModuleConfigurationModel)
}
