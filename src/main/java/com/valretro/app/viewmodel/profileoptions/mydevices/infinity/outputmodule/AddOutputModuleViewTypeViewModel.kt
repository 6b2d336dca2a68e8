/*
 * Declares a view model type that adds no members to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class AddOutputModuleViewTypeViewModel : BaseProgressViewModel()
