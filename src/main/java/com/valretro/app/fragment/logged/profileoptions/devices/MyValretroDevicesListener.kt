package com.valretro.app.fragment.logged.profileoptions.devices

/**
 * Lets any holder of this listener ask the screen to show its read-only error.
 */
interface MyValretroDevicesListener {
    fun showReadOnlyError()
}
