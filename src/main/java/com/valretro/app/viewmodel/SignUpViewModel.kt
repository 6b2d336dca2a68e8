/*
 * Backs a sign-up form: user name, first name, email and password emissions are each written into
 * one shared user model, while four validity streams feed a combined flag. The submit stream is
 * exposed unchanged, so a consumer reads user on submit to get the values copied in so far.
 */
package com.valretro.app.viewmodel

import com.valretro.app.isEmail
import com.valretro.app.model.UserModel
import io.reactivex.Observable
import io.reactivex.functions.Function4

class SignUpViewModel(
        observeUserNameChanges: Observable<CharSequence>,
        observeFirstNameChanges: Observable<CharSequence>,
        observeEmailChanges: Observable<CharSequence>,
        observePasswordChanges: Observable<CharSequence>,
        val observeSubmitChanges: Observable<Any>
) {

    var user = UserModel()

    var observeIsValidUsername: Observable<Boolean>
    var observeIsValidFirstName: Observable<Boolean>
    var observeIsValidEmail: Observable<Boolean>
    var observeIsValidPassword: Observable<Boolean>
    var observeIsValid: Observable<Boolean>

    init {
        observeUserNameChanges.subscribe { user.userName = it.toString() }

        observeFirstNameChanges.subscribe { user.firstName = it.toString() }

        observeEmailChanges.subscribe { user.emailAddress = it.toString() }

        observePasswordChanges.subscribe { user.password = it.toString() }

        // skip(1) ignores the field's first emission, so an empty first value does not mark it
        // invalid at once; distinctUntilChanged then emits only when the check flips, e.g. typing
        // "a" then "ab" yields a single true.
        observeIsValidUsername = observeUserNameChanges.skip(1)
            .map { userNameText: CharSequence -> userNameText.isNotEmpty() }
            .distinctUntilChanged()

        observeIsValidFirstName = observeFirstNameChanges.skip(1)
            .map { firstName: CharSequence -> firstName.isNotEmpty() }
            .distinctUntilChanged()

        observeIsValidEmail = observeEmailChanges.skip(1)
            .map { email: CharSequence -> email.isEmail() }
            .distinctUntilChanged()

        observeIsValidPassword = observePasswordChanges.skip(1)
            .map { password: CharSequence -> password.isNotEmpty() }
            .distinctUntilChanged()

        // Needs all four field streams to have emitted at least once before emitting; after that,
        // any flip recomputes the AND of the four latest results.
        observeIsValid = Observable.combineLatest(observeIsValidUsername, observeIsValidFirstName,
            observeIsValidEmail, observeIsValidPassword,
            Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { isValidUsername: Boolean, isValidFirstname: Boolean,
                                                                     isValidEmail: Boolean, isValidPassword: Boolean ->
                isValidUsername && isValidFirstname && isValidEmail && isValidPassword
            })
    }
}
