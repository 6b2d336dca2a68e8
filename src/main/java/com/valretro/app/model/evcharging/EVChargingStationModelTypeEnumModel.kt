/*
 * Broad station category that each charging station model maps to for its resources.
 */
package com.valretro.app.model.evcharging

enum class EVChargingStationModelTypeEnumModel {
    BASE, WALL
}
