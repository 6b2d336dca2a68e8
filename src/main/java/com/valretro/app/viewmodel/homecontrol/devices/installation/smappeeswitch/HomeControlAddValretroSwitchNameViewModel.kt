/*
 * Naming step for a switch. Each typed name is copied into the switch, and a stream reports
 * whether the name is non-empty. Besides the title and body, it supplies hint and error texts, and
 * it takes its background color from the switch brand.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugModel

import io.reactivex.Observable

class HomeControlAddValretroSwitchNameViewModel(var valretroSwitch: PlugModel,
                                               observeNameChanges: Observable<CharSequence>,
                                               observeContinueChanges: Observable<Any>,
                                               observeBackChanges: Observable<Any>) :
        BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges = observeContinueChanges, observeBackChanges = observeBackChanges) {

    /**
     * Read from the brand once, at construction, so a later brand change is not reflected.
     */
    override val backgroundColorResId: Int = valretroSwitch.brand.backgroundColor

    override val titleResId: Int = R.string.home_control_valretro_switch_name_title

    override val bodyResId: Int = R.string.home_control_valretro_switch_name_body

    val hintResId: Int = R.string.home_control_valretro_switch_name_hint

    val errorResId: Int = R.string.home_control_valretro_switch_name_input_error

    /**
     * Skips the first name emission, then sends true or false only when emptiness changes. For
     * example, "", "x", "xy", "" gives true, then false.
     */
    var observeIsValidPlugName: Observable<Boolean>

    /**
     * The name is written on every emission, including the first one that the validity stream
     * skips.
     */
    init {
        //Changes
        observeNameChanges.subscribe { changedPlugName -> valretroSwitch.name = changedPlugName.toString() }

        //Observe Values
        observeIsValidPlugName = observeNameChanges.skip(1).map { changedPlugName -> changedPlugName.isNotEmpty() }.distinctUntilChanged()
    }
}
