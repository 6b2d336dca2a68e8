/*
 * Holds the image and string resource ids for the manual-learning intro screen, covering a
 * can-learn message, a can't-learn message and a warning, and passes the continue and back
 * observables to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.appliance.manuallearning

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ManualLearningIntroViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val imageResId: Int = R.drawable.img_manual_learning
    /**
     * The can-learn and can't-learn pairs are both always set, because nothing in this class picks
     * which one is shown.
     */
    val canLearnTitleResId: Int = R.string.appliances_manual_learning_intro_can_learn_title
    val canLearnBodyResId: Int = R.string.appliances_manual_learning_intro_can_learn_body
    val cantLearnTitleResId: Int = R.string.appliances_manual_learning_intro_cant_learn_title
    val cantLearnBodyResId: Int = R.string.appliances_manual_learning_intro_cant_learn_body
    val canLearnWarningTitleResId: Int = R.string.appliances_manual_learning_intro_warning_title
    val canLearnWarningBodyResId: Int = R.string.appliances_manual_learning_intro_warning_body
}
