/*
 * Pairs a switch value with the text shown for it.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationPossibleActionSwitchableModel (var value: String? = null, var displayValue: String? = null) : Serializable
