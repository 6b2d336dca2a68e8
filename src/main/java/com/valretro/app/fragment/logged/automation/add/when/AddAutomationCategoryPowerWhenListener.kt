/*
 * Lets the power-when view model pass an entered watt value back.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

interface AddAutomationCategoryPowerWhenListener {
    fun updateNumberOfWatts(numberOfWatts: Int)
}
