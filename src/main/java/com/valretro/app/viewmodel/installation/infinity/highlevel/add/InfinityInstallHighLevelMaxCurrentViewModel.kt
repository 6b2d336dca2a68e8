/*
 * Holds the typed maximum current text for the grid step and reports whether it is non-empty, next
 * to fixed title, body, hint, error and unit string resources. The continue and back streams
 * default to null and go straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelMaxCurrentViewModel(observeMaximumCurrentChanges: Observable<CharSequence>,
                                                  observeContinueChanges: Observable<Any>? = null,
                                                  observeBackChanges: Observable<Any>? = null)
    : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var maximumCurrent: String? = null

    val titleResId = R.string.infinity_install_grid_max_load_title

    val bodyResId = R.string.infinity_install_grid_max_load_body

    val hintResId = R.string.infinity_install_grid_max_load_placeholder

    val errorResId = R.string.infinity_install_grid_max_load_input_error_message

    val unitResId = R.string.infinity_install_grid_max_load_unit

    init {
        // maximumCurrent is kept as raw text and never parsed as a number; every emission replaces
        // it.
        observeMaximumCurrentChanges.subscribe {
            maximumCurrent = it.toString()
        }
    }

    /**
     * Non-empty is the only check, so "0" or "abc" count as valid; the first value is skipped and
     * repeats of the same result are dropped.
     */
    var observeIsValidMaxCurrent: Observable<Boolean> = observeMaximumCurrentChanges
        .skip(1)
        .map {
            it.isNotEmpty()
        }
        .distinctUntilChanged()
}
