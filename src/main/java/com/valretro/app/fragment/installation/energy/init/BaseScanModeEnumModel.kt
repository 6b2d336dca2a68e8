/*
 * Selects how onBarcodeDetected parses a scanned raw value.
 */
package com.valretro.app.fragment.installation.energy.init

import java.io.Serializable

enum class BaseScanModeEnumModel : Serializable {
    CHARGING_STATION, DEFAULT;
}
