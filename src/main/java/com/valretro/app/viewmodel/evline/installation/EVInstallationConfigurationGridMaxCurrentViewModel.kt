/*
 * Holds the string resources and input state for the grid maximum current step of the installation
 * flow. The incoming text stream is subscribed twice: once to keep the latest text in
 * maximumCurrent, and once to derive observeIsValidMaxCurrent.
 */
package com.valretro.app.viewmodel.evline.installation

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class EVInstallationConfigurationGridMaxCurrentViewModel(
    observeMaximumCurrentChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>? = null,
    observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    @StringRes
    val titleResId =  R.string.ev_line_installation_grid_max_current_title

    @StringRes
    val bodyResId = R.string.ev_line_installation_grid_max_current_body

    @StringRes
    val hintResId = R.string.ev_line_installation_grid_max_current_placeholder

    @StringRes
    val errorResId = R.string.ev_line_installation_grid_max_current_error

    @StringRes
    val unitResId = R.string.ev_line_installation_grid_max_current_unit

    var maximumCurrent: String? = null

    var observeIsValidMaxCurrent: Observable<Boolean>

    init {
        observeMaximumCurrentChanges.subscribe {
            maximumCurrent = it.toString()
        }

        // The first two texts are dropped, then validity is just non-empty, with repeats removed;
        // for texts "", "", "1", "16", "" subscribers see true and then false. No numeric check
        // happens here.
        observeIsValidMaxCurrent =
            observeMaximumCurrentChanges
                .skip(2)
                .map {
                    it.isNotEmpty()
                }
                .distinctUntilChanged()
    }
}
