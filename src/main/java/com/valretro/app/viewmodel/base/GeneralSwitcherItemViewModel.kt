/*
 * Header row holding an optional interval length and an optional callback that takes one; the
 * header base is built with no arguments.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.usage.IntervalLengthEnumModel

class GeneralSwitcherItemViewModel(
    val intervalLength: IntervalLengthEnumModel? = null,
    val tabSelectedMethod: ((IntervalLengthEnumModel) -> Unit)? = null
) : GeneralHeaderItemViewModel()
