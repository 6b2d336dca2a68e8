/*
 * Serializable enum of holiday set kinds: none, custom, shared or not defined.
 */
package com.valretro.app.model.tariffs

import java.io.Serializable

enum class HolidaySetType : Serializable {
    NONE,
    CUSTOM,
    SHARED,
    NOT_DEFINED;
}
