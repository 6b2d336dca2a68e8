/*
 * Callbacks for showing the theme chooser and for logging out.
 */
package com.valretro.app.fragment.logged.profileoptions

interface SettingsListener {
    fun showThemesDialog()
    fun logout()
}
