/*
 * Copies username text into a UserModel and derives a non-empty-username validity stream, passing
 * submit events through untouched.
 */
package com.valretro.app.viewmodel

import com.valretro.app.model.UserModel

import io.reactivex.Observable

class ForgotPasswordViewModel(observeUserNameChanges: Observable<CharSequence>,
                              observeSubmitChanges: Observable<Any>) {

    val observeSubmitChanges: Observable<Any>
    var user: UserModel
    var observeIsValidUsername: Observable<Boolean>

    init {
        this.observeSubmitChanges = observeSubmitChanges
        user = UserModel()
        observeUserNameChanges!!.subscribe({ text -> user.userName = text.toString() })
        // Skips the first emission and emits only when emptiness changes, so typing "a" then "ab"
        // yields a single true.
        observeIsValidUsername = observeUserNameChanges.skip(1).map {
            return@map it.length > 0
        }.distinctUntilChanged()
    }


}
