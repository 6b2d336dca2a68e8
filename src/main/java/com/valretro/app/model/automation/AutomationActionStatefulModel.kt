/*
 * Serializable holder pairing a state with a return state, each with display text, plus an
 * optional seconds count.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationActionStatefulModel(
    var state: String? = null,
    var displayValue: String? = null,
    var returnState: String? = null,
    var returnDisplayValue: String? = null,
    var seconds: Int? = null
) : Serializable
