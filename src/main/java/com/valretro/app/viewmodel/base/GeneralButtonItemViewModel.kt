/*
 * A button row for one plug: the click callback gets that plug, the retry callback takes no
 * arguments, and the device can be swapped.
 */
package com.valretro.app.viewmodel.base

import com.valretro.app.model.homecontrol.PlugModel

class GeneralButtonItemViewModel(
        title: String? = null,
        titleResId: Int? = null,
        val methodButtonClick: ((device: PlugModel) -> Unit)? = null,
        val methodButtonRetryClick: (() -> Unit)? = null,
        var device: PlugModel
) : GeneralItemViewModel(titleResId, title)
