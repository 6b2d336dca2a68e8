package com.valretro.app.fragment.logged.profileoptions.devices

/**
 * Navigation callback for the video guide; onAttach casts MyValretroDevicesCoordinator to this
 * type.
 */
interface InstallVideoGuideFragmentListener {
    fun onCancel()
}
