/*
 * Backs the physical install step, holding fixed title, message and warning text resources.
 * Continue and back events are handed to `BaseProgressViewModel`.
 */
package com.valretro.app.viewmodel.installation.physical

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallPhysicalViewModel(
   val videoId: String? = null,
   observeContinueChanges: Observable<Any>,
   observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

   val titleResId: Int = R.string.install_physical_title
   val bodyResId: Int = R.string.install_physical_message
   val warningTitleResId: Int = R.string.install_physical_warning_title
   val warningBodyResId: Int = R.string.install_physical_warning_message
}
