package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

/**
 * Disclaimer screen to warn users create the Froggee only with Elster meters
 */
class FroggeeInstallElsterCheckViewModel(
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    /**
     * Only the back stream reaches the base, by name, so its continue parameter keeps its default
     * value.
     */
    val iconResId = R.drawable.img_froggee_water_elster
    val titleResId = R.string.froggee_install_elster_check_title
    val bodyResId = R.string.froggee_install_elster_check_body

}
