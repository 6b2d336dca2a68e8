/*
 * Names the ways start(entryPoint) can open the start-charging flow.
 */
package com.valretro.app.coordinator.logged.evline

import java.io.Serializable

enum class EVStartChargingCoordinatorEntryPointEnumModel: Serializable {
    SCAN,
    FAVOURITE_OR_SCAN,
    DETAIL
}
