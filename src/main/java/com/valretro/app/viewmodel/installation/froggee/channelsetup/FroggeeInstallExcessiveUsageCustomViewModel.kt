package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

/**
 * Let's the user configure the Excessive Usage Threshold to a custom value
 */
class FroggeeInstallExcessiveUsageCustomViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
    observeValueChanges: Observable<CharSequence>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_excessive_usage_custom_title
    val bodyResId = R.string.froggee_install_excessive_usage_custom_body
    val hintResId = R.string.froggee_install_excessive_usage_custom_placeholder
    val errorResId = R.string.froggee_install_excessive_usage_custom_error_message
    var observeIsValidValue: Observable<Boolean>

    init {
        observeValueChanges.subscribe { }
        // The first emission is skipped and equal results are dropped; text that is not a number
        // counts as invalid.
        observeIsValidValue = observeValueChanges.skip(1).map { it.toString().toDoubleOrNull() != null }.distinctUntilChanged()
    }
}
