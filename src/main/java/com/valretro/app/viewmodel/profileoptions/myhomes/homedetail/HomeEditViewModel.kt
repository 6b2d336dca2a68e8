/*
 * Keeps the latest home name and map coordinates by subscribing to the input streams at
 * construction, and derives name validity from the same name stream.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail

import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable

class HomeEditViewModel(observeHomeNameChanges: Observable<CharSequence>, observeCoordinatesChanges: Observable<LatLng>, val observeSubmitChanges: Observable<Any>) {
    var name = ""
    /**
     * Stays at 0,0 until the coordinates stream emits.
     */
    var coordinates = LatLng(0.0, 0.0)

    // valid if name is not empty
    val observeIsValidHomeName: Observable<Boolean>

    init {
        // listen to observers
        observeHomeNameChanges.subscribe { name = it.toString() }
        observeCoordinatesChanges.subscribe { coordinates = it }

        // Whitespace-only text counts as valid, since only length is checked.
        observeIsValidHomeName = observeHomeNameChanges.map { it.isNotEmpty() }
    }
}
