/*
 * Holds the bounds of a delay value, from 0 to 120 by default.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

class SelectDelayViewModel(
    val maxValue: Int = 120,
    val minValue: Int = 0
)
