package com.valretro.app.viewmodel.installation.init

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InstallSerialInputViewModel(observeSerialNumberChanges: Observable<CharSequence>,
                                  observeContinueChanges: Observable<Any>,
                                  observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Reading this before the first serial number emission throws, because it is only assigned by
     * the subscription below.
     */
    lateinit var serialNumber: String

    var observeScannedSerialNumber: PublishSubject<String> = PublishSubject.create()
    /**
     * Emits only when validity flips; the first emission is dropped.
     */
    var observeIsValidSerialNumber: Observable<Boolean>

    init {
        // Keeps serialNumber in step with every text change, including the first one that the
        // validity check skips.
        observeSerialNumberChanges.subscribe { serialNumber = it.toString()}

        //when the serial number changes then that text should not be empty and it should match the required length of 10
        observeIsValidSerialNumber = observeSerialNumberChanges.skip(1)
                .map { it.isNotEmpty() && it.length == 10 }
                .distinctUntilChanged()
    }
}
