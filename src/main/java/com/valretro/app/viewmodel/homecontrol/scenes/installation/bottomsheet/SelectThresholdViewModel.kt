/*
 * Maps each text change to whether it parses as an Int, storing the number into threshold. A
 * failed parse leaves threshold unchanged.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import io.reactivex.Observable

class SelectThresholdViewModel(var threshold: Int, observeThresholdChanges: Observable<CharSequence>) {
    var observeIsValidThreshold: Observable<Boolean>

    init {
        observeIsValidThreshold = observeThresholdChanges
            .map {
                try {
                    threshold = it.toString().toInt()
                } catch (exception: Exception) {
                    return@map false
                }
                return@map true
            }.distinctUntilChanged()
    }
}
