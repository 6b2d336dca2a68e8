package com.valretro.app.model.automation

import java.io.Serializable

/**
 * A time of day; both fields stay null until a time is picked.
 */
class AutomationWhenExcessAvailableTimeModel(var hours: Int? = null,
                                             var minutes: Int? = null) : Serializable
