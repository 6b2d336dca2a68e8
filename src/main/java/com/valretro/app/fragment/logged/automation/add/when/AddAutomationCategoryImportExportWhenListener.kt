/*
 * Callback the fragment implements to receive an entered watt amount.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

interface AddAutomationCategoryImportExportWhenListener {
    fun updateNumberOfWatts(numberOfWatts: Int)
}
