/*
 * Supplies the title and body string resources for this dashboard step and passes the continue
 * stream, then the back stream, to BaseProgressViewModel; no button text is defined.
 */
package com.valretro.app.viewmodel.dashboard.p1s1

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class P1S1ComeBackLaterViewModel(observeBackChanges: Observable<Any>, observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    @StringRes
    val titleResId: Int = R.string.p1s1_module_dashboard_come_back_later_title
    @StringRes
    val bodyResId: Int = R.string.p1s1_module_dashboard_come_back_later_body
}
