/*
 * Holds the image and string ids for the manual-learning result screen, with separate success and
 * failure texts, and builds BaseProgressViewModel with no observables.
 */
package com.valretro.app.viewmodel.appliance.manuallearning

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class ManualLearningResultViewModel : BaseProgressViewModel() {
    val imageResId: Int = R.drawable.img_manual_learning
    val successTitleResId: Int = R.string.appliances_manual_learning_result_success_title
    val successBodyResId: Int = R.string.appliances_manual_learning_result_success_body
    val successButtonResId: Int = R.string.appliances_manual_learning_result_success_button
    val failTitleResId: Int = R.string.appliances_manual_learning_result_fail_title
    val failBodyResId: Int = R.string.appliances_manual_learning_result_fail_body
    /**
     * This is an extra failure body for the too-much-noise case, and its resource lacks the
     * appliances_ prefix that the other ids here share.
     */
    val tooMuchNoiseFailBodyResId: Int = R.string.manual_learning_end_fail_too_much_noise_body
    val failButtonResId: Int = R.string.appliances_manual_learning_result_fail_button
}
