/*
 * Six plain constants with no properties, in declaration order, DEFAULT first.
 */
package com.valretro.app.model

enum class ServiceLocationFunctionTypeEnumModel {
    DEFAULT,
    CHARGINGSTATION,
    CHARGINGPARK,
    PARENT,
    LOCALITY_PARENT,
    LOCALITY_PARENT_CHARGING_PARK
}
