/*
 * Gives the loading screen's title and body string ids and passes BaseProgressViewModel only a
 * continue observable, with no back observable.
 */
package com.valretro.app.viewmodel.appliance.manuallearning

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ManualLearningLoadingViewModel(
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges) {
    val titleResId: Int = R.string.appliances_manual_learning_loading_title
    val bodyResId: Int = R.string.appliances_manual_learning_loading_body
}
