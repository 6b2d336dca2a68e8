/*
 * Enumerates the four status values an AC charging controller can hold.
 */
package com.valretro.app.model.install.accarchargingcontroller

enum class ACChargingControllerStatusEnumModel {
    INITIAL,
    MISSING_LOAD,
    NOT_FOUND,
    OPERATIONAL
}
