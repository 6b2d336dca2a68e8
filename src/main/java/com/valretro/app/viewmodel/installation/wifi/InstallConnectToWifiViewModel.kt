/*
 * Backs the step where the user joins the device's Wi-Fi. The title and body text ids come from
 * the passed light-status model, and the image is fixed. Connectivity events pushed into
 * observeNetworkChanges are mapped to a true/false validity stream.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.net.NetworkInfo
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InstallConnectToWifiViewModel(status: InstallLightStatusViewModel, val serial: String?, observeContinueChanges: Observable<Any>? = null, observeBackChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    override var observeContinueChanges: Observable<Any>? = observeContinueChanges
    override var observeBackChanges: Observable<Any>? = observeBackChanges
    /**
     * A PublishSubject keeps no history, so events pushed before anything subscribes to
     * observeIsValidNetwork are dropped.
     */
    var observeNetworkChanges: PublishSubject<Connectivity> = PublishSubject.create()

    /**
     * Both text ids are whatever the status model holds, so they may be null.
     */
    @StringRes
    val titleResId: Int? = status.pageTitleContinuousResId

    @StringRes
    val bodyResId: Int? = status.pageMessageContinuousResId

    @DrawableRes
    val imageResId: Int? = R.drawable.img_network

    var observeIsValidNetwork : Observable<Boolean>

    init {
        // True only when connected to the quoted "valretro" + serial SSID. Repeated equal results
        // are not filtered out.
        observeIsValidNetwork = observeNetworkChanges
                .map {(it.state == NetworkInfo.State.CONNECTED && it.extraInfo == "\"valretro" + serial + "\"")}
    }
}
