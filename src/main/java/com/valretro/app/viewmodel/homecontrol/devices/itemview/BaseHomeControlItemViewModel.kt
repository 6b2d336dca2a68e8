/*
 * Open base row that forwards an optional click method and lets subclasses override id.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel

open class BaseHomeControlItemViewModel(method: (() -> Unit)? = null) :
    GeneralDualRightIconItemViewModel(method = method) {
    open val id: String = ""
}
