/*
 * Actions that device information items call back into: delete, rename, rebuild, read-only error.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

interface FroggeeInformationApiListener {
    fun deleteFroggee(froggeeId: String)
    fun updateFroggeeName(name: String)
    fun rebuild()
    fun showReadOnlyError()
}
