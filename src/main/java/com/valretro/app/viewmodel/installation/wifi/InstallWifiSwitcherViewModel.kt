/*
 * Adds no behaviour of its own to BaseInstallWifiSwitcherViewModel. It passes serial, context and
 * both observables through unchanged, and each of them defaults to null.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import io.reactivex.Observable

class InstallWifiSwitcherViewModel(serial: String? = null
                                   , context: Context? = null
                                   , observeContinueChanges: Observable<Any>? = null
                                   , observeBackChanges: Observable<Any>? = null
) : BaseInstallWifiSwitcherViewModel(serial, context, observeContinueChanges, observeBackChanges)
