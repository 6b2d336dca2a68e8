/*
 * Gives the title and body resources for the configuration-done screen; only a continue stream
 * reaches the base class, and no back stream is given.
 */
package com.valretro.app.viewmodel.installation.infinity.ctinstallation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallConfigurationDoneViewModel(observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges) {
    val titleResId = R.string.infinity_configuration_done_title
    val bodyResId = R.string.infinity_configuration_done_body
}
