/*
 * Tracks typed license-key text and reports whether it has exactly 12 characters. The text stream
 * is subscribed twice, once to store `licenseKey` and once for validity.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InstallLicenseKeyInputViewModel(
    observeLicenseKeyChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
) {

    // MARK: Properties

    lateinit var licenseKey: String

    var observeScannedLicenseKey: PublishSubject<String> = PublishSubject.create()

    var observeIsValidLicenseKey: Observable<Boolean>

    // MARK: Lifecycle

    init {
        observeLicenseKeyChanges.subscribe { newValue ->
            licenseKey = newValue.toString()
        }

        // The first emission is skipped and repeats are dropped. An 11-character key gives false,
        // and the 12th character flips it to true.
        observeIsValidLicenseKey = observeLicenseKeyChanges
            .skip(1)
            .map { it.isNotEmpty() && it.length == 12 }
            .distinctUntilChanged()
    }
}
