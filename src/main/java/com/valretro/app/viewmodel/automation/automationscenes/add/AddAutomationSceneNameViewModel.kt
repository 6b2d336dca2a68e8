/*
 * Backs the name step of the add-scene flow. Every text emission is copied into name, while a
 * derived stream reports whether the text is non-empty.
 */
package com.valretro.app.viewmodel.automation.automationscenes.add

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationSceneNameViewModel(
    observeNameChanges: Observable<CharSequence>,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {

    // variables
    var name: String? = null
    /**
     * skip(2) drops the first two emissions. distinctUntilChanged then emits only on a change, so
     * typing "a" then "ab" yields a single true.
     */
    var observeIsValidName: Observable<Boolean> = observeNameChanges.skip(2)
        .map { it.isNotEmpty() }
        .distinctUntilChanged()

    // string resources
    @StringRes
    val titleResId = R.string.automationscenes_add_name_title
    @StringRes
    val bodyResId = R.string.automationscenes_add_name_body
    @StringRes
    val hintResId = R.string.automationscenes_add_name_placeholder
    @StringRes
    val errorResId = R.string.automationscenes_add_name_error

    /**
     * Subscribes at construction, so name follows every emission, including the two that validity
     * skips. It stays null until the first one arrives.
     */
    init {
        observeNameChanges.subscribe {
            name = it.toString()
        }
    }
}
