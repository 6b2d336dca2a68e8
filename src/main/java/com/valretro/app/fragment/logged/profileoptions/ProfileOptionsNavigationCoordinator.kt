/*
 * Declares each destination the profile options can navigate to as one call. The contact-support
 * destination also needs the organisation.
 */
package com.valretro.app.fragment.logged.profileoptions

import com.valretro.app.model.OrganizationModel

interface ProfileOptionsNavigationCoordinator {

    fun onGotoNonLogged()

    fun onGotoMyProfile()

    fun onGotoMyHomes()

    fun onGotoChangePassword()

    fun onGotoDevices()

    fun onGotoDemoVideo()

    fun onGotoContactSupport(organisation: OrganizationModel)

    fun onGotoAbout()

}
