/*
 * Maps each text change to a validity flag and stores the parsed number into radius as a side
 * effect of the mapping.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import io.reactivex.Observable

class SelectRadiusViewModel(var radius: Int, observeThresholdChanges: Observable<CharSequence>) {
    var observeIsValidRadius: Observable<Boolean>

    init {
        observeIsValidRadius = observeThresholdChanges
            .map {
                when {
                    it.isNullOrEmpty() -> false
                    // Text longer than six characters is rejected before parsing, so "1234567"
                    // yields false and radius keeps its last value.
                    it.count() > 6 -> false
                    else -> {
                        try {
                            radius = it.toString().toInt()
                        } catch (exception: Exception) {
                            return@map false
                        }
                        return@map true
                    }
                }
            }.distinctUntilChanged()
    }
}
