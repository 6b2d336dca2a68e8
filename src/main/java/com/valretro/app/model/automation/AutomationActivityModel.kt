/*
 * Wraps a single nullable presence-or-absence type, defaulting to null, as a serializable activity
 * condition.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationActivityModel(
    var type: AutomationPresenceAbsenceEnumModel? = null
) : Serializable
