/*
 * Three states an electricity tariff graph can be in: OK, OVERLAP or MISSING.
 */
package com.valretro.app.model.tariffs

enum class ElectricityTariffGraphTypeEnumModel {
    OK,
    OVERLAP,
    MISSING,
}
