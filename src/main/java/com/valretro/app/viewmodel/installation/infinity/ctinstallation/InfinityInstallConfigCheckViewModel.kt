/*
 * Supplies title and body string resources for three states of a configuration check screen:
 * loading, match and no match. It has no logic and does not choose which pair is shown.
 */
package com.valretro.app.viewmodel.installation.infinity.ctinstallation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * The constructor takes back before continue but hands them to the base class with continue first.
 */
class InfinityInstallConfigCheckViewModel(observeBackChanges: Observable<Any>,
                                          observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val loadingTitleResId = R.string.infinity_config_check_title_loading
    val loadingBodyResId = R.string.infinity_config_check_body_loading
    val matchTitleResId = R.string.infinity_config_check_title_match
    val matchBodyResId = R.string.infinity_config_check_body_match
    val noMatchTitleResId = R.string.infinity_config_check_title_no_match
    val noMatchBodyResId = R.string.infinity_config_check_body_no_match
}
