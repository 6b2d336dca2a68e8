/*
 * Serializable set of states a charging payment can take, from submission through completion,
 * refunds and chargebacks.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

enum class EVChargingStationPaymentStatusEnumModel : Serializable {
    SUBMITTED,
    COMPLETED,
    INITIALIZED,
    UNCLEARED,
    DECLINED,
    CANCELLED,
    VOID,
    EXPIRED,
    REFUNDED,
    PARTIALLY_REFUNDED,
    RESERVED,
    CHARGED_BACK,
    SHIPPED
}
