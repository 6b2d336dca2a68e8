/*
 * Row pairing an output module control with a configuration and an index, all fixed at
 * construction, with no behaviour of its own.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlDeviceDetailOutputModuleStateItemViewModel(
    val control: OutputModuleControlModel,
    val configuration: OutputModuleConfigurationModel,
    val index: Int
) : GeneralItemViewModel()
