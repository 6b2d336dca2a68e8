/*
 * Output module row wrapping one control, with optional callbacks for a state button, which
 * receives a configuration name, and for a dropdown, which receives a nullable string.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlDeviceDetailOutputModuleItemViewModel(
    val control: OutputModuleControlModel,
    val stateButtonMethod: ((OutputModuleOutputControlConfigurationNameEnumModel) -> Unit)? = null,
    val dropdownMethod: ((String?) -> Unit)? = null
) : GeneralItemViewModel() {
    var stateValue: String? = null
}
