/*
 * Tracks the on-state and off-state labels, checks each for being non-empty, and merges both
 * checks into one validity stream. The two text streams update onState and offState from
 * construction on, while the validity streams only run once something subscribes to them.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class AddInputModuleInputStateViewModel(observeOnStateChanges: Observable<CharSequence>,
                                        observeOffStateChanges: Observable<CharSequence>,
                                        override val observeBackChanges: Observable<Any>?,
                                        override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel() {
    val titleResId = R.string.input_module_input_state_title
    val bodyResId = R.string.input_module_input_state_content
    val hintOnResId = R.string.input_module_input_state_placeholder_on
    val hintOffResId = R.string.input_module_input_state_placeholder_off
    val errorResId = R.string.input_module_input_state_error

    lateinit var observeIsValidOnState: Observable<Boolean>
    lateinit var observeIsValidOffState: Observable<Boolean>
    lateinit var observeIsValid: Observable<Boolean>

    var onState: String? = null
    var offState: String? = null

    init {
        observeOnStateChanges.subscribe { onState = it.toString() }
        observeOffStateChanges.subscribe { offState = it.toString() }

        // Each validity stream skips its field's first value, then emits only when emptiness
        // changes.
        observeIsValidOnState = observeOnStateChanges.skip(1).map { it.isNotEmpty() }.distinctUntilChanged()
        observeIsValidOffState = observeOffStateChanges.skip(1).map { it.isNotEmpty() }.distinctUntilChanged()

        // combineLatest emits nothing until both fields have passed their skipped first value; for
        // example, with the on state valid and the off state empty, it emits false, and it turns
        // true once the off state is filled.
        observeIsValid = Observable.combineLatest(observeIsValidOnState, observeIsValidOffState,
                BiFunction { validOnState, validOffState -> validOnState && validOffState })
    }
}
