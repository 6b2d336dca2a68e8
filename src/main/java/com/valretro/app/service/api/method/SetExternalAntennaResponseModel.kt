/*
 * Wraps an antenna-change result that counts as changed only when result equals 1.
 */
package com.valretro.app.service.api.method

class SetExternalAntennaResponseModel(
    var result: Int?
) {
    var hasChangedExternalAntenna = false
        get() = result != null && result == 1

}
