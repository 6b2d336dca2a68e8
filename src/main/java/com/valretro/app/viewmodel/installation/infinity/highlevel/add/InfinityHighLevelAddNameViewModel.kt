/*
 * Keeps the latest text typed as a name and publishes whether it is non-empty, while the continue
 * and back streams go straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityHighLevelAddNameViewModel(observeNameChanges: Observable<CharSequence>,
                                        observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>)
    : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var name: String? = null

    val titleResId = R.string.infinity_high_level_add_name_title

    val bodyResId = R.string.infinity_high_level_add_name_content

    val hintResId = R.string.infinity_high_level_add_name_placeholder

    init {
        observeNameChanges.subscribe {
            name = it.toString()
        }
    }

    /**
     * Ignores the first emitted value, then maps each text to non-empty and drops repeats; e.g.
     * "a", "ab", "" emits true then false.
     */
    var observeIsValidName: Observable<Boolean> = observeNameChanges
        .skip(1)
        .map {
            it.isNotEmpty()
        }
        .distinctUntilChanged()
}
