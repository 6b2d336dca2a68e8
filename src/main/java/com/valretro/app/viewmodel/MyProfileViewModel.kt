/*
 * Keeps a profile form's user name, first name and email in one shared user model and exposes
 * per-field and overall validity streams. Unlike the login and sign-up forms, nothing is skipped
 * and repeats are not dropped, so each field's first emission counts and identical results are
 * emitted again.
 */
package com.valretro.app.viewmodel

import com.valretro.app.isEmail
import com.valretro.app.model.UserModel
import io.reactivex.Observable
import io.reactivex.functions.Function3

class MyProfileViewModel(
        observeUserNameChanges: Observable<CharSequence>,
        observeFirstNameChanges: Observable<CharSequence>,
        observeEmailChanges: Observable<CharSequence>,
        val observeSubmitChanges: Observable<Any>
) {
    var user = UserModel()

    var observeIsValidUserName: Observable<Boolean>
    var observeIsValidFirstName: Observable<Boolean>
    var observeIsValidEmail: Observable<Boolean>
    var observeIsValid: Observable<Boolean>

    init {
        observeUserNameChanges.subscribe { user.userName = it.toString() }

        observeFirstNameChanges.subscribe { user.firstName = it.toString() }

        observeEmailChanges.subscribe { user.emailAddress = it.toString() }

        observeIsValidUserName = observeUserNameChanges.map { it.isNotEmpty() }

        observeIsValidFirstName = observeFirstNameChanges.map { it.isNotEmpty() }

        observeIsValidEmail = observeEmailChanges.map { it.isEmail() }

        // Emits true only when the latest user name and first name are non-empty and the latest
        // email passes isEmail; nothing is emitted until all three have emitted.
        observeIsValid = Observable.combineLatest(observeIsValidUserName, observeIsValidFirstName, observeIsValidEmail,
                Function3<Boolean, Boolean, Boolean, Boolean> { isValidUserName: Boolean, isValidFirstName: Boolean, isValidEmail: Boolean ->
                    isValidUserName && isValidFirstName && isValidEmail
                })
    }
}
