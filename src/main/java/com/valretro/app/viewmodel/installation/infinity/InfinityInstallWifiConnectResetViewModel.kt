/*
 * Supplies title and body string resources for a progress screen, overriding the continue and back
 * streams of BaseProgressViewModel instead of passing them to its constructor.
 */
package com.valretro.app.viewmodel.installation.infinity

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InfinityInstallWifiConnectResetViewModel(
    override val observeContinueChanges: Observable<Any>,
    override val observeBackChanges: Observable<Any>
) : BaseProgressViewModel() {

    val titleResId = R.string.infinity_install_wifi_connect_reset_title
    val bodyResId = R.string.infinity_install_wifi_connect_reset_body
}
