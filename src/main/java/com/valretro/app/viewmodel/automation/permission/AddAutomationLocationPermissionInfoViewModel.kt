/*
 * Drives the screen that explains background location permission for automations. The continue and
 * back events arrive as observables that override the progress base's members, and four fixed
 * string resource ids supply the text.
 */
package com.valretro.app.viewmodel.automation.permission

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationLocationPermissionInfoViewModel(override val observeContinueChanges: Observable<Any>,
                                                   override val observeBackChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * All four ids are set once per instance and never change, so only the two observables differ
     * between instances.
     */
    val titleResId = R.string.automation_location_background_permission_title
    val bodyResId = R.string.automation_location_background_permission_message
    val reasonResId = R.string.automation_location_background_permission_reason
    val reasonPathResId = R.string.automation_location_background_permission_reason_path
}
