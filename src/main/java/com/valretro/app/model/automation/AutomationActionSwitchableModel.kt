/*
 * Serializable holder of a switch value, its display text and an optional seconds count.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationActionSwitchableModel(
    var seconds: Int? = null,
    var value: String? = null,
    var displayValue: String? = null
) : Serializable
