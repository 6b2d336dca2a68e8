/*
 * Minute-count callback; the sun-when fragment implements it and hands itself to its view model.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

interface AddAutomationCategorySunWhenListener {
    fun updateNumberOfMinutes(numberOfMinutes: Int)
}
