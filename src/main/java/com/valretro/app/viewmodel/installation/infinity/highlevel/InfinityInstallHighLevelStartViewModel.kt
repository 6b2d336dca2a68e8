/*
 * Supplies the title and body string resources for the high-level installation start screen, and
 * hands the continue and back streams straight to the base view model.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelStartViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val titleResId = R.string.infinity_high_level_start_title
    val bodyResId = R.string.infinity_high_level_start_body
}
