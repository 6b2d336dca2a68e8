/*
 * Holds the password entry for a chosen hotspot, with the name pre-filled from its ssid. The
 * constructor subscribes once to the password stream to keep password current. It also builds a
 * separate validity stream that ignores the first emission, turns each text into a boolean and
 * drops repeated values.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallWifiDetailViewModel(hotspot: HotspotModel,
                                 observePasswordChanges: Observable<CharSequence>,
                                 override var observeContinueChanges: Observable<Any>? = null,
                                 override var observeBackChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // region variables
    var name: String? = hotspot.ssid
    var password: String? = null
    var observeIsValidPassword: Observable<Boolean>
    // endregion

    // region init
    init {

        observePasswordChanges
                .subscribe { password = it.toString() }

        // A text is valid only if it is non-empty and no character is above 0x7E: "ab" gives true,
        // "abé" gives false because é is 0xE9, and "" gives false.
        observeIsValidPassword = observePasswordChanges
                .skip(1)
                .map { password ->
                    var valid: Boolean = true
                    password.forEach {
                        val ascii = it.toInt()
                        val isAllowedChar = ascii <= 0x7E              // Up to ~
                        if (!isAllowedChar) {
                            valid = false
                        }
                    }
                    valid && password.isNotEmpty()
                }
                .distinctUntilChanged()
    }
    // endregion
}
