/*
 * Callbacks the payment WebView screen uses to report cancellation or failure, or successful
 * completion, of the registration-fee payment.
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface EVChargingPaymentWebViewFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didCancelPaymentWebView()
    fun didFinishPaymentWebView()
}
