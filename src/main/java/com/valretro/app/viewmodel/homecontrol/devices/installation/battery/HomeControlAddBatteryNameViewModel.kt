/*
 * Holds the battery naming step: every name text change is written into battery.name. The same
 * stream is mapped into a validity flag.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class HomeControlAddBatteryNameViewModel(
    var battery: BatteryModel,
    observeNameChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeContinueChanges,
    observeBackChanges
) {

    var observeIsValidBatteryName: Observable<Boolean>

    init {
        observeNameChanges.subscribe { text ->
            battery.name = text.toString()
        }

        // Skips the first emission and emits only when non-emptiness changes.
        observeIsValidBatteryName = observeNameChanges
            .skip(1)
            .map { batteryNameText -> batteryNameText.isNotEmpty() }
            .distinctUntilChanged()
    }
}
