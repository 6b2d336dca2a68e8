/*
 * Builds a new rate from four text streams. Name, import and export text are written into the
 * shared rate as they arrive; colour text is never written into it. Each of the four streams is
 * also mapped to a non-empty check, and combineLatest merges these checks into one validity flag.
 * observeAddChanges is only stored here and is not subscribed to.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates

import com.valretro.app.model.tariffs.RateModel
import io.reactivex.Observable
import io.reactivex.functions.Function4

class AddRateViewModel(
    observeNameChanges: Observable<CharSequence>,
    observeImportChanges: Observable<CharSequence>,
    observeExportChanges: Observable<CharSequence>,
    observeColorChanges: Observable<CharSequence>,
    val observeAddChanges: Observable<Any>
) {

    val rate = RateModel()

    var observeIsValidName: Observable<Boolean>
    var observeIsValidImport: Observable<Boolean>
    var observeIsValidExport: Observable<Boolean>
    var observeIsValidColor: Observable<Boolean>

    var observeIsValid: Observable<Boolean>

    init {
        observeNameChanges.subscribe { newValue ->
            rate.name = newValue.toString()
        }

        // Empty text is ignored, so clearing the field keeps the last cost. Text that does not
        // parse, such as "1.2", sets the cost to null.
        observeImportChanges.subscribe { newValue ->
            if(newValue.isNotEmpty()){
                rate.importCost = newValue.toString().toDoubleOrNull()
            }
        }

        observeExportChanges.subscribe { newValue ->
            if(newValue.isNotEmpty()){
                rate.exportCost = newValue.toString().toDoubleOrNull()
            }
        }

        // skip(1) drops each stream's first emission, so a field's validity counts only from its
        // second value. These are separate subscriptions from the ones in the lines above.
        observeIsValidName = observeNameChanges.skip(1).map { name -> name.isNotEmpty() }
        observeIsValidImport = observeImportChanges.skip(1).map { import -> import.isNotEmpty() }
        observeIsValidExport = observeExportChanges.skip(1).map { export -> export.isNotEmpty() }
        observeIsValidColor = observeColorChanges.skip(1).map { color -> color.isNotEmpty() }

        // Nothing is emitted until all four checks have emitted once. For example, name "Peak",
        // import "", export "0.1" and colour "Red" give false. The checks look only at emptiness,
        // so import "abc" counts as valid.
        observeIsValid = Observable.combineLatest(observeIsValidName, observeIsValidImport, observeIsValidExport, observeIsValidColor, Function4 { isValidFirstName, isValidImport, isValidExport, isValidColor ->
            if (!(isValidFirstName && isValidImport && isValidExport && isValidColor))
                return@Function4 false
            return@Function4 true
        })
    }
}
