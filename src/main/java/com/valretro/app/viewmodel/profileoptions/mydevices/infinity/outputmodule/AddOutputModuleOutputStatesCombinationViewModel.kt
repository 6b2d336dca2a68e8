/*
 * Backs a screen where the user enters a text for each of four on/off state combinations of an
 * output module. Each input stream is subscribed twice: once to keep its latest text in a field,
 * and once to derive a validity flag. That flag ignores the first emission and reports only
 * changes of emptiness. The four flags are then merged with a logical AND into observeIsValid. The
 * resource ids for the title, body, four hints and error are fixed.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import io.reactivex.functions.Function4

class AddOutputModuleOutputStatesCombinationViewModel(
    observeOnOnState: Observable<CharSequence>,
    observeOnOffState: Observable<CharSequence>,
    observeOffOnState: Observable<CharSequence>,
    observeOffOffState: Observable<CharSequence>,
    override val observeContinueChanges: Observable<Any>,
    override val observeBackChanges: Observable<Any>
) : BaseProgressViewModel() {

    @StringRes
    val titleResId = R.string.output_module_add_output_state_combination_title

    @StringRes
    val bodyResId = R.string.output_module_add_output_state_combination_content

    @StringRes
    val hintOnOnResId = R.string.output_module_add_output_state_combination_on_on_placeholder

    @StringRes
    val hintOnOffResId = R.string.output_module_add_output_state_combination_on_off_placeholder

    @StringRes
    val hintOffOnResId = R.string.output_module_add_output_state_combination_off_on_placeholder

    @StringRes
    val hintOffOffResId = R.string.output_module_add_output_state_combination_off_off_placeholder

    @StringRes
    val errorResId = R.string.output_module_add_output_state_combination_error

    /**
     * Each holds the latest text of its input and stays null until that input emits.
     */
    var onOnState: String? = null
    var onOffState: String? = null

    var offOnState: String? = null
    var offOffState: String? = null

    var observeIsValidOnOnState: Observable<Boolean>
    var observeIsValidOnOffState: Observable<Boolean>

    var observeIsValidOffOnState: Observable<Boolean>
    var observeIsValidOffOffState: Observable<Boolean>

    var observeIsValid: Observable<Boolean>

    init {
        observeOnOnState.subscribe { onOnState = it.toString() }
        observeOnOffState.subscribe { onOffState = it.toString() }

        observeOffOnState.subscribe { offOnState = it.toString() }
        observeOffOffState.subscribe { offOffState = it.toString() }

        // skip(1) drops the first emission, so each flag appears only after a second text arrives,
        // and distinctUntilChanged means typing "a" then "ab" yields a single true.
        observeIsValidOnOnState = observeOnOnState.skip(1).map { onOnState -> onOnState.isNotEmpty() }.distinctUntilChanged()
        observeIsValidOnOffState = observeOnOffState.skip(1).map { onOffState -> onOffState.isNotEmpty() }.distinctUntilChanged()

        observeIsValidOffOnState = observeOffOnState.skip(1).map { offOnState -> offOnState.isNotEmpty() }.distinctUntilChanged()
        observeIsValidOffOffState = observeOffOffState.skip(1).map { offOffState -> offOffState.isNotEmpty() }.distinctUntilChanged()

        // combineLatest emits nothing until all four flags have emitted at least once; after that,
        // any change recomputes the AND, so clearing one field after all four held text emits
        // false.
        observeIsValid = Observable.combineLatest(
            observeIsValidOnOnState,
            observeIsValidOnOffState,
            observeIsValidOffOnState,
            observeIsValidOffOffState,
            Function4 { isValidOnOnName, isValidOnOffName, isValidOffOnName, isValidOffOffName ->
                isValidOnOnName && isValidOnOffName && isValidOffOnName && isValidOffOffName
            }
        )
    }

}
