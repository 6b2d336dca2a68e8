/*
 * Supplies the text resources for the custom duration step and tracks the typed duration. Every
 * value from observeCustomDurationChanges is stored as a string in customDuration.
 * observeIsValidCustomDuration reports whether the text is non-empty and emits only when that
 * result changes.
 */
package com.valretro.app.viewmodel.automation.add.addaction

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationAddActionCustomDurationViewModel(
    observeCustomDurationChanges: Observable<CharSequence>,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) :
    BaseProgressViewModel() {

    // Output
    val titleResId = R.string.automation_action_duration_custom_title
    val hintResId = R.string.automation_action_duration_custom_placeholder
    val timeUnitHintResId = R.string.automation_action_duration_custom_time_unit_placeholder
    val errorResId = R.string.automation_action_duration_custom_error

    var customDuration: String? = null
    var observeIsValidCustomDuration: Observable<Boolean> = Observable.empty()

    init {
        // The subscription starts at construction, so customDuration follows every emission,
        // including the first.
        observeCustomDurationChanges.subscribe { customDuration = it.toString() }

        // skip(1) drops the first value, and distinctUntilChanged drops repeats. Emissions "",
        // "5", "50", "" become "5", "50", "", then true, true, false, and finally true, false.
        observeIsValidCustomDuration = observeCustomDurationChanges.skip(1).map {
            it.isNotEmpty()
        }.distinctUntilChanged()
    }
}
