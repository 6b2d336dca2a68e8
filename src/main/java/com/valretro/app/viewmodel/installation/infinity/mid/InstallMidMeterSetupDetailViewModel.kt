/*
 * Supplies the fixed string resources for the MID meter setup detail screen, with back navigation
 * handled through BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.infinity.mid

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallMidMeterSetupDetailViewModel(
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeBackChanges = observeBackChanges
) {

    // MARK: Properties

    val titleResId = R.string.install_mid_meter_setup_detail_title

    val bodyResId = R.string.install_mid_meter_setup_detail_body

    val subBodyResId = R.string.install_mid_meter_setup_detail_body_2
}
