/*
 * Derives password-form validity from field streams: new-password text is copied into a UserModel,
 * confirm text must match the stored preference password, and both checks combine into one flag.
 */
package com.valretro.app.viewmodel

import com.valretro.app.model.UserModel
import com.valretro.app.storage.ValretroPreferenceModel

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ChangePasswordViewModel(observeConfirmPasswordChanges: Observable<CharSequence>,
                              observeNewPasswordChanges: Observable<CharSequence>,
                              observeSubmitChanges: Observable<Any>) {

    val observeSubmitChanges: Observable<Any>
    var user: UserModel
    var observeIsValidConfirmPassword: Observable<Boolean>
    var observeIsValidNewPassword: Observable<Boolean>
    var observeIsValid: Observable<Boolean>

    init {
        this.observeSubmitChanges = observeSubmitChanges
        user = UserModel()
        observeNewPasswordChanges!!.subscribe({ text -> user.password = text.toString() })
        // skip(1) ignores the first emission, so no validity is reported until the field changes;
        // distinctUntilChanged passes on only the flips.
        observeIsValidConfirmPassword = observeConfirmPasswordChanges!!.skip(1)
                .map {
                    return@map it.length > 0 && it.toString() == ValretroPreferenceModel.password
                }.distinctUntilChanged()
        observeIsValidNewPassword = observeNewPasswordChanges!!.skip(1).map {
            return@map it.length > 0
        }.distinctUntilChanged()

        // combineLatest emits nothing until both checks have emitted once, then true only when
        // both are true.
        observeIsValid = Observable.combineLatest(observeIsValidConfirmPassword, observeIsValidNewPassword, BiFunction { isValidConfirmPassword, isValidNewPassword -> isValidConfirmPassword!! && isValidNewPassword!! })
    }
}
