/*
 * Stores a controller's previous and current IEC status and derives the status to report by
 * overriding two specific transitions.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.B1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.B2
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.C1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.C2
import java.io.Serializable

data class EVChargingStationControllerIECStateModel(
    var previous: EVChargingIECStatusEnumModel? = null,
    var current: EVChargingIECStatusEnumModel? = null
) : Serializable {
    fun getCurrentIecStateBySkippingRapidTransitions(): EVChargingIECStatusEnumModel? {
        return when {
            // B1 followed by B2 is reported as B1; every other pair, including null fields,
            // returns current unless the charging-to-C1 rule below matches.
            previous == B1 && current == B2 -> B1
            previous?.isChargingIECStatus() == true && current == C1 -> C2 // a drop from a charging state to C1 is still reported as C2
            else -> current
        }
    }
}
