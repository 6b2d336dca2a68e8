/*
 * Lets edit screens return control to their caller through onGoBack.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration.base

interface BaseEditConfigurationCoordinator {
    fun onGoBack()
}
