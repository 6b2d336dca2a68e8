/*
 * Recap after registering an EV charging payment fee. It sets only the title, message and primary
 * button resources, so it has no secondary button and no items.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R

import java.io.Serializable

class EVChargingPaymentRegistrationFeeRecapViewModel : BaseInstallSuccessViewModel(), Serializable {
    override val titleResId = R.string.ev_charging_payment_register_fee_recap_title
    override val messageResId = R.string.ev_charging_payment_register_fee_recap_message
    override val buttonResId = R.string.ev_charging_payment_register_fee_recap_primary_button
}
