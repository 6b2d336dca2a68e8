/*
 * Declares the cancel callback that add-input step coordinator interfaces inherit.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

interface BaseAddInputModuleInputNavigationCoordinator {
	fun onCancel()
}
