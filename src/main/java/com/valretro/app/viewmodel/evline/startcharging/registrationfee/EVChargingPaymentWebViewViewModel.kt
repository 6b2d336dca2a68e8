/*
 * A progress view model that passes null for both BaseProgressViewModel constructor arguments and
 * adds no state.
 */
package com.valretro.app.viewmodel.evline.startcharging.registrationfee

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class EVChargingPaymentWebViewViewModel : BaseProgressViewModel(null, null)
