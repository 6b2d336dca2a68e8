/*
 * Progress view model for the Wi-Fi reconnecting step, which passes only a continue stream to its
 * base.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallWifiReconnectingViewModel(override var observeContinueChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges)
