package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugModel

import io.reactivex.Observable

class HomeControlAddValretroSwitchFinishViewModel(var valretroSwitch: PlugModel,
                                                 observeContinueChanges: Observable<Any>,
                                                 observeBackChanges: Observable<Any>) :
        BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges = observeContinueChanges, observeBackChanges = observeBackChanges) {

    override val titleResId: Int = R.string.home_control_valretro_switch_finish_title

    override val bodyResId: Int = R.string.home_control_valretro_switch_finish_body

    /**
     * Image and background follow the switch brand. They are read once at construction, so a later
     * change to valretroSwitch does not update them.
     */
    override val imageResId: Int = valretroSwitch.brand.largeImage

    override val backgroundColorResId: Int = valretroSwitch.brand.backgroundColor
}
