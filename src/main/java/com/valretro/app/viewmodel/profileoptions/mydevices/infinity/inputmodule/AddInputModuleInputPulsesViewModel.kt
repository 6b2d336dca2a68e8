/*
 * Derives a non-empty validity stream from the pulses text without keeping that text, and exposes
 * the back and continue streams overridden from the base progress view model.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddInputModuleInputPulsesViewModel(observeNameChanges: Observable<CharSequence>,
                                         override val observeBackChanges: Observable<Any>?,
                                         override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel() {
    val titleResId = R.string.input_module_add_input_pulses_title
    val bodyResId = R.string.input_module_add_input_pulses_content
    val hintResId = R.string.input_module_add_input_pulses_placeholder
    val errorResId = R.string.input_module_add_input_pulses_error

    lateinit var observeIsValidName: Observable<Boolean>

    init {
        observeNameChanges.subscribe { }
        // Only the first value is skipped, so "", "5", "" emits true then false; an unchanged
        // result, as from "5" to "50", emits nothing.
        observeIsValidName = observeNameChanges.skip(1).map { it.isNotEmpty() }.distinctUntilChanged()
    }
}
