/*
 * Copies each typed user name into sharedUser and exposes a stream that reports whether the name
 * field is non-empty.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share

import com.valretro.app.model.SharedUserModel

import io.reactivex.Observable

class ShareMyHomeAddViewModel(observeUserNameChanges: Observable<CharSequence>, val observeSubmitChanges: Observable<Any>) {

    var sharedUser = SharedUserModel()

    // User name field
    var observeIsValidUserName: Observable<Boolean>

    init {
        observeUserNameChanges.subscribe { sharedUser.userName = it.toString() }

        // skip(1) drops the first emitted text, and distinctUntilChanged emits only when validity
        // flips.
        observeIsValidUserName = observeUserNameChanges.skip(1).map { userNameText -> userNameText.isNotEmpty() }.distinctUntilChanged()
    }
}
