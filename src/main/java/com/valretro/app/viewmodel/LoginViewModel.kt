/*
 * Copies each user-name and password emission into one shared user model and derives validity
 * streams from the same inputs. Each field's validity ignores the first emission and emits only
 * when non-emptiness flips.
 */
package com.valretro.app.viewmodel

import com.valretro.app.model.UserModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class LoginViewModel(
        observeUserNameChanges: Observable<CharSequence>,
        observePasswordChanges: Observable<CharSequence>,
        val observeSubmitChanges: Observable<Any>
) {

    var user = UserModel()

    var observeIsValidUsername: Observable<Boolean>
    var observeIsValidPassword: Observable<Boolean>
    var observeIsValid: Observable<Boolean>

    init {
        observeUserNameChanges.subscribe { user.userName = it.toString() }

        observePasswordChanges.subscribe { user.password = it.toString() }

        observeIsValidUsername = observeUserNameChanges.skip(1)
                .map { it.isNotEmpty() }
                .distinctUntilChanged()

        observeIsValidPassword = observePasswordChanges.skip(1)
                .map { it.isNotEmpty() }
                .distinctUntilChanged()

        // combineLatest waits until both field streams have emitted once, so nothing appears until
        // each field has changed after its first value.
        observeIsValid = Observable.combineLatest(observeIsValidUsername, observeIsValidPassword,
                BiFunction<Boolean, Boolean, Boolean> { isValidUsername: Boolean, isValidPassword: Boolean -> isValidUsername && isValidPassword }
        )
    }
}
