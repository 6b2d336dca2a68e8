/*
 * Supplies the fixed title, body and image resources for the screen that starts adding an
 * automation, and passes its continue and back event streams unchanged to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.automation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationStartViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val titleResId = R.string.add_automation_start_title
    val bodyResId = R.string.add_automation_start_body
    val imageResId = R.drawable.img_automation_placeholder
}
