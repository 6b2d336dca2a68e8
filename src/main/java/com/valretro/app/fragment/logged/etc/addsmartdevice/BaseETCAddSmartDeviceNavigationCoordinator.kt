/*
 * Defines the one cancel callback an add-smart-device flow coordinator must implement.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

interface BaseETCAddSmartDeviceNavigationCoordinator {
    fun onCancel()
}
