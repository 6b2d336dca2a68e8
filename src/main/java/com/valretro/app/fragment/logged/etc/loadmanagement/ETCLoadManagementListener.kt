/*
 * Callbacks from load management list items back to their screen.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

interface ETCLoadManagementListener {
    fun onTapSwitch(smartDeviceId: String?, isChecked: Boolean)
    fun rebuild()
    fun showReadOnlyError()
}
