/*
 * Turns four tariff form text streams into per-field non-empty checks and one combined form
 * validity stream, and passes the add-click stream through unchanged. Each field drops its first
 * emission before mapping. The combined stream depends on all four field streams.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import io.reactivex.Observable
import io.reactivex.functions.Function4

class AddTariffViewModel(observeRateChanges: Observable<CharSequence>,
                         observeDaysOfWeekChanges: Observable<CharSequence>,
                         observeFromChanges: Observable<CharSequence>,
                         observeToChanges: Observable<CharSequence>,
                         val observeAddChanges: Observable<Any>) {

    // Rate field
    var observeIsValidRate: Observable<Boolean>

    init {
        // skip(1) ignores the first emitted text, so validity is reported only from the second
        // emission onward. The other three fields use the same rule.
        observeIsValidRate = observeRateChanges.skip(1).map { s -> s.isNotEmpty() }
    }

    // DaysOfWeek field
    var observeIsValidDaysOfWeek: Observable<Boolean>

    init {
        observeIsValidDaysOfWeek = observeDaysOfWeekChanges.skip(1).map { s -> s.isNotEmpty() }
    }

    // From field
    var observeIsValidFrom: Observable<Boolean>

    init {
        observeIsValidFrom = observeFromChanges.skip(1).map { s -> s.isNotEmpty() }
    }

    // To field
    var observeIsValidTo: Observable<Boolean>

    init {
        observeIsValidTo = observeToChanges.skip(1).map { s -> s.isNotEmpty() }
    }

    // All fields
    var observeIsValid: Observable<Boolean>

    /**
     * This block must stay below the four field blocks, because Kotlin runs initializers in
     * textual order. combineLatest emits nothing until every field has produced a value. For
     * example, if only rate, days and from are edited, the form still has no validity value.
     */
    init {
        observeIsValid = Observable.combineLatest(
                observeIsValidRate,
                observeIsValidDaysOfWeek,
                observeIsValidFrom,
                observeIsValidTo,
                Function4 { isValidRate: Boolean,
                            isValidDaysOfWeek: Boolean,
                            isValidFrom: Boolean,
                            isValidTo: Boolean -> isValidRate && isValidDaysOfWeek && isValidFrom && isValidTo
                })
    }
}
