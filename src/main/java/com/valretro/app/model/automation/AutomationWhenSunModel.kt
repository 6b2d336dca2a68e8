/*
 * Sun trigger: minute offset, zero or less read as before, plus sun event.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationWhenSunModel(
    var offsetMinutes: Int? = null,
    var `when`: AutomationSunriseSunsetEnumModel? = null
) : Serializable
