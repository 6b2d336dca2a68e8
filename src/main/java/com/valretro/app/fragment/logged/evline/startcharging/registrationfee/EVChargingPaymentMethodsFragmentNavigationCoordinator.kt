/*
 * Callbacks this screen uses to continue with a chosen payment method, or to open the terms at a
 * given URL.
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel

interface EVChargingPaymentMethodsFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectPaymentMethod(paymentMethod: EVChargingPaymentMethodModel)
    fun didTapReadTermsAndConditions(url: String)
}
