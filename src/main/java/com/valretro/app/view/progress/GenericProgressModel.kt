/*
 * Holds the current step and the total number of steps for a multi-step flow.
 */
package com.valretro.app.view.progress

import java.io.Serializable

data class GenericProgressModel(var currentStep: Int = 1, var maxSteps: Int) : Serializable
