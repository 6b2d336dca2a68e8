/*
 * Reuses the base class's connectivity-driven step tracking unchanged and only reports false from
 * the activation flag.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import io.reactivex.Observable

class InstallResetWifiSwitcherViewModel(serial: String? = null,
                                        context: Context? = null,
                                        observeContinueChanges: Observable<Any>? = null,
                                        observeBackChanges: Observable<Any>? = null):
        BaseInstallWifiSwitcherViewModel(serial, context, observeContinueChanges, observeBackChanges) {

    /**
     * Only this flag differs from the base class; the subscriptions in the base init still emit
     * ACTIVATING.
     */
    override fun getWifiSwitcherActivationValretro() = false
}
