/*
 * Holds the battery IP and port entry step. Each IP or port text change is written straight into
 * battery. The same text streams are also mapped into validity streams for the UI. Continue and
 * back observables go to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.isIpAddress
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class HomeControlAddBatteryIpViewModel(
        var battery: BatteryModel,
        observeIpChanges: Observable<CharSequence>,
        observePortChanges: Observable<CharSequence>,
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
        observeContinueChanges,
        observeBackChanges
) {

    var observeIsValidIp: Observable<Boolean>
    var observeIsValidPort: Observable<Boolean>

    init {
        // Stores the text as it arrives, with no check, so battery.ipAddress can hold an invalid
        // address.
        observeIpChanges.subscribe { text ->
            battery.ipAddress = text.toString()
        }

        // Empty text is stored as port 0. Text that is not an integer or does not fit in an Int
        // is also stored as port 0.
        observePortChanges.subscribe { text ->
           battery.ipPort = if (text.toString().isNotEmpty()) {
               text.toString().toIntOrNull() ?: 0
           } else {
               0
           }
        }

        // skip(1) drops the first emitted text, so nothing is reported before that.
        // distinctUntilChanged emits only when validity flips.
        observeIsValidIp = observeIpChanges
                .skip(1)
                .map { ipText -> ipText.isNotEmpty() && ipText.isIpAddress() }
                .distinctUntilChanged()

        // Validity here is true for any non-empty text. For example, "abc" is valid, although the
        // port stored for it is 0.
        observeIsValidPort = observePortChanges
                .skip(1)
                .map { portText -> portText.isNotEmpty() }
                .distinctUntilChanged()
    }

}
