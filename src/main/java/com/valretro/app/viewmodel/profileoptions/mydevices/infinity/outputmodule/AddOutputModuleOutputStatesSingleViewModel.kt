/*
 * Holds the text entered for an output's on and off states and derives Rx validity streams for a
 * two-field form with continue and back actions. Each input stream is subscribed twice: once to
 * copy its latest text into onState or offState, and again through the validity streams, which
 * drop each source's first value. observeIsValid combines both validity streams and so emits
 * nothing until each field has emitted past that first value.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class AddOutputModuleOutputStatesSingleViewModel(
    observeOnState: Observable<CharSequence>,
    observeOffState: Observable<CharSequence>,
    override val observeContinueChanges: Observable<Any>?,
    override val observeBackChanges: Observable<Any>?
) : BaseProgressViewModel() {

    val titleResId: Int = R.string.output_module_add_output_state_single_title
    val bodyResId: Int = R.string.output_module_add_output_state_single_content
    val hintOnResId: Int = R.string.output_module_add_output_state_single_on_placeholder
    val hintOffResId: Int = R.string.output_module_add_output_state_single_off_placeholder
    val errorResId: Int = R.string.output_module_add_output_state_single_error

    var onState: String? = null
    var offState: String? = null

    var observeIsValidOnState: Observable<Boolean>
    var observeIsValidOffState: Observable<Boolean>
    var observeIsValid: Observable<Boolean>

    init {
        observeOnState.subscribe { this.onState = it.toString() }
        observeOffState.subscribe { this.offState = it.toString() }

        // skip(1) means the first value never yields a verdict, and distinctUntilChanged emits
        // only when validity flips, so typing "a" then "ab" produces a single true.
        this.observeIsValidOnState =
            observeOnState.skip(1).map { it.isNotEmpty() }.distinctUntilChanged()
        this.observeIsValidOffState =
            observeOffState.skip(1).map { it.isNotEmpty() }.distinctUntilChanged()

        // Emits true only when both fields are non-empty; for example, on "x" and off "" gives
        // false.
        this.observeIsValid = Observable.combineLatest(
            this.observeIsValidOnState,
            this.observeIsValidOffState,
            BiFunction { isValidOnState, isValidOffState ->
                isValidOnState && isValidOffState
            })
    }
}
