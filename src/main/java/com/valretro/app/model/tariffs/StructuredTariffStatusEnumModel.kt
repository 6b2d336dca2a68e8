/*
 * Marks a structured tariff as still under construction or complete.
 */
package com.valretro.app.model.tariffs

enum class StructuredTariffStatusEnumModel {
    UNDERCONSTRUCTION,
    COMPLETE
}
