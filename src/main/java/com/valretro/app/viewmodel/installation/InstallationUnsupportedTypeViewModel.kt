/*
 * Supplies fixed title and body string resources for the screen shown when an installation type is
 * unsupported.
 */
package com.valretro.app.viewmodel.installation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

/**
 * Only a back stream reaches the base.
 */
class InstallationUnsupportedTypeViewModel(observeBackChanges: Observable<Any>): BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    val titleResId = R.string.installation_unsupported_type_title
    val bodyResId  = R.string.installation_unsupported_type_body
}
