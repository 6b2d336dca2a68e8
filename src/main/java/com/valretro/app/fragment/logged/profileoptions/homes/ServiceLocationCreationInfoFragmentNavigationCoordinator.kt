/*
 * Declares the callback invoked when the user taps to start service location creation.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

interface ServiceLocationCreationInfoFragmentNavigationCoordinator {
    fun didTapStartServiceLocationCreation()
}
