/*
 * Callbacks to delete a payment method by string value and to toggle the continue button.
 */
package com.valretro.app.fragment.logged.evline.startcharging

interface EVChargingStationDetailListener {
    fun deletePaymentMethod(value:String)
    fun updateContinueButton(enable: Boolean)
}
