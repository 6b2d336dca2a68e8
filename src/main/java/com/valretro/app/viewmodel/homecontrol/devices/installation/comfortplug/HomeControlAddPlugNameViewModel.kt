/*
 * Copies each name emitted by the input stream into the plug's name and offers a stream that tells
 * whether the name is non-empty. The continue and back streams go to the progress base class.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.comfortplug

import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddPlugNameViewModel(var plug: PlugModel,
                                      observeNameChanges: Observable<CharSequence>,
                                      observeContinueChanges: Observable<Any>,
                                      observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges = observeContinueChanges, observeBackChanges = observeBackChanges) {

    /**
     * Drops the first name emission, maps each later one to non-empty, and sends only changes. For
     * example, "", "a", "ab", "" gives true, then false.
     */
    var observeIsValidPlugName: Observable<Boolean>

    init {
        //Changes
        observeNameChanges.subscribe { changedPlugName -> plug.name = changedPlugName.toString() }

        //Observe Values
        observeIsValidPlugName = observeNameChanges.skip(1).map { changedPlugName -> changedPlugName.isNotEmpty() }.distinctUntilChanged()
    }
}
