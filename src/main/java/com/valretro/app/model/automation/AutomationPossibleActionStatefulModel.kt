/*
 * Pairs a state value with the text shown for it.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationPossibleActionStatefulModel (var state: String? = null, var displayValue: String? = null) : Serializable
