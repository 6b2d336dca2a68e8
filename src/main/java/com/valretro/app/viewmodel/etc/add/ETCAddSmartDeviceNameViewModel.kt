/*
 * Backs the naming step by tracking the latest typed name and exposing whether it is non-empty.
 * Continue and back handling is left to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.etc.add

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ETCAddSmartDeviceNameViewModel(observeNameChanges: Observable<CharSequence>, observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.etc_add_smart_device_name_title
    val bodyResId = R.string.etc_add_smart_device_name_body
    val hintResId = R.string.etc_add_smart_device_name_placeholder

    /**
     * Stays null until observeNameChanges first emits.
     */
    var name : String? = null
    var observeIsValidName : Observable<Boolean>

    init {
        observeNameChanges.subscribe { name = it.toString() }

        // The first two name emissions are dropped. Each later one maps to true when non-empty,
        // and repeats are suppressed, so "a", "ab", "" after the skipped two yield true and then
        // false.
        observeIsValidName = observeNameChanges
                .skip(2)
                .map { it.isNotEmpty() }
                .distinctUntilChanged()
    }

}
