/*
 * Declares no members; the detail fragment stores an ETCControlCoordinator under this type.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

interface CarChargerLedControllerDetailFragmentNavigationCoordinator {
}
