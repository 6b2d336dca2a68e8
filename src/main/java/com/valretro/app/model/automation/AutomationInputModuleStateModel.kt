/*
 * Serializable pair of a raw state value and its display text.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationInputModuleStateModel(
    var value: String? = null,
    var displayValue: String? = null
) : Serializable
