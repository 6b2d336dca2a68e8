/*
 * Serializable location condition holding a direction, a point as latitude and longitude, an
 * integer radius and a name, all nullable.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationLocationModel(
    var direction: AutomationReachLeaveEnumModel? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var radius: Int? = null,
    var name: String? = null
) : Serializable
