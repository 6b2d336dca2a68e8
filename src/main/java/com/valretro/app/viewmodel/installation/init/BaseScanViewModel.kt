/*
 * Turns a stream of typed serial-number text into the current value and a stream of validity flags
 * for scan-or-type screens. Subclasses supply the texts, the required length and an optional
 * prefix.
 */
package com.valretro.app.viewmodel.installation.init

import androidx.annotation.StringRes

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class BaseScanViewModel(
    @StringRes val titleResId: Int? = null,
    @StringRes val bodyResId: Int? = null,
    @StringRes val errorResId: Int? = null,
    @StringRes val hintResId: Int? = null,
    val validLength: Int = 10,
    val startsWith: String? = null,
    observeSerialNumberChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>?
) : BaseProgressViewModel(
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
) {

    // MARK: Properties

    lateinit var serialNumber: String

    var observeScannedSerialNumber: PublishSubject<String> = PublishSubject.create()

    var observeIsValidSerialNumber: Observable<Boolean>

    // MARK: Lifecycle

    init {
        // Keeps `serialNumber` up to date. Reading it before the first emission throws, because it
        // is lateinit.
        observeSerialNumberChanges.subscribe { newValue ->
            serialNumber = newValue.toString()
        }

        // Skips the first emission, so the starting value gives no validity result. Repeated equal
        // results are also dropped.
        observeIsValidSerialNumber = observeSerialNumberChanges
            .skip(1)
            .map {
                // With length 10 and prefix "40", "4012345678" is valid. "3012345678" and "401234"
                // are not. Without a prefix, only the length counts.
                it.isNotEmpty() && it.length == validLength && (startsWith?.let { prefix -> it.startsWith(prefix = prefix) } ?: true)
            }
            .distinctUntilChanged()
    }
}
