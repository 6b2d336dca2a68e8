/*
 * Turns text changes into validity flags, skipping the first emission and emitting only when
 * validity flips.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import io.reactivex.Observable

class MeterReadingEditViewModel(observeValueChanges: Observable<CharSequence>) {

    var observeIsValidValue: Observable<Boolean>

    init {
        observeIsValidValue = observeValueChanges
            .skip(1)
            .map { value ->
                val number = value.toString().toDoubleOrNull()
                // For example, "12.5" is valid, while "-1" and "1000000" are not.
                return@map value.isNotEmpty() && number != null && number >= 0 && number < 1000000
            }
            .distinctUntilChanged()
    }
}
