/*
 * Base for the switch installation steps. It holds the optional continue and back streams, plus
 * nullable resource ids that each step overrides for its title, body, image and background.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

open class BaseHomeControlAddValretroSwitchViewModel(override var observeContinueChanges: Observable<Any>? = null,
                                                    override var observeBackChanges: Observable<Any>? = null) :
        BaseProgressViewModel() {

    open val titleResId: Int? = null

    open val bodyResId: Int? = null

    open val imageResId: Int? = null

    open val backgroundColorResId: Int? = null
}
