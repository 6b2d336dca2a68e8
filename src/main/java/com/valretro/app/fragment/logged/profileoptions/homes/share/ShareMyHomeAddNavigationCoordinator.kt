/*
 * Lets the add-share screen ask its host to navigate back after adding.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.share

interface ShareMyHomeAddNavigationCoordinator {
    fun onGoBackAfterAdd()
}
