/*
 * Keeps the latest reach text for a load-management schedule step and exposes whether it is a
 * positive number; the continue and back streams pass straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.etc.loadmanagement.setup.schedule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ETCLoadManagementScheduleReachViewModel(observeTextChanges : Observable<CharSequence>, observeContinueChanges : Observable<Any>, observeBackChanges : Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var reach: String? = null
    val titleResId = R.string.load_management_setup_schedule_reach_title
    val bodyResId = R.string.load_management_setup_schedule_reach_body
    val hintResId = R.string.load_management_setup_schedule_reach_placeholder
    var observeIsValidReach: Observable<Boolean>

    init {
        observeTextChanges.subscribe { this.reach = it.toString() }

        // After skipping the first text emission, true means a positive Int: "12" passes, while
        // "0", "abc" or a number too large for Int fail, because toIntOrNull gives null and that
        // is read as 0. Equal results in a row are emitted once.
        observeIsValidReach = observeTextChanges.skip(1).map { it.isNotEmpty() && (it.toString().toIntOrNull() ?: 0) > 0 }.distinctUntilChanged()
    }

}
