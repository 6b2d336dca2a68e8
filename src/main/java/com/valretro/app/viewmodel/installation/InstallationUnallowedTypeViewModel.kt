/*
 * Supplies fixed title and body string resources for the screen shown when an installation type is
 * not allowed.
 */
package com.valretro.app.viewmodel.installation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

/**
 * Both streams pass unchanged to the base.
 */
class InstallationUnallowedTypeViewModel(observeBackChanges: Observable<Any>, observeContinueChanges: Observable<Any>?): BaseProgressViewModel(observeContinueChanges = observeContinueChanges, observeBackChanges = observeBackChanges) {

    val titleResId = R.string.installation_unallowed_title
    val bodyResId  = R.string.installation_unallowed_body
}
