/*
 * Supplies the title, body and button string resources for this dashboard step; the back and
 * continue streams go to BaseProgressViewModel, which takes the continue stream first and the back
 * stream second.
 */
package com.valretro.app.viewmodel.dashboard.p1s1

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class P1S1ActivateUserPortViewModel(observeBackChanges: Observable<Any>, observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    @StringRes
    val titleResId: Int = R.string.p1s1_module_dashboard_activate_user_port_title
    @StringRes
    val bodyResId: Int = R.string.p1s1_module_dashboard_activate_user_port_body
    @StringRes
    val buttonResId: Int = R.string.p1s1_module_dashboard_activate_user_port_button
}
