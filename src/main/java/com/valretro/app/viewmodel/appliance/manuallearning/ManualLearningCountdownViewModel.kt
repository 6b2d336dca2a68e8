/*
 * Supplies the string resource ids for a manual-learning sequence made of a turn-on step, a
 * countdown and a turn-off step, and passes the continue and back observables unchanged to
 * BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.appliance.manuallearning

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ManualLearningCountdownViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * The turn-on title is held as three separate resource ids, first, mid and last, and this
     * class never joins them, so whatever displays them decides how they are combined.
     */
    val turnOnTitleFirst: Int = R.string.appliances_manual_learning_turn_on_title_first
    val turnOnTitleMid: Int = R.string.appliances_manual_learning_turn_on_title_mid
    val turnOnTitleLast: Int = R.string.appliances_manual_learning_turn_on_title_last
    val turnOnButton: Int = R.string.appliances_manual_learning_turn_on_button
    val countdownTitle: Int = R.string.appliances_manual_learning_countdown_title
    val countdownOnBody: Int = R.string.appliances_manual_learning_countdown_on_body
    val countdownOffBody: Int = R.string.appliances_manual_learning_countdown_off_body
    val turnOffTitle: Int = R.string.appliances_manual_learning_turn_off_title
    val turnOffButton: Int = R.string.appliances_manual_learning_turn_off_button
}
