/*
 * Navigation callbacks for the home detail screen. The fragment calls onGotoInstall after deleting
 * the last location and onGotoBack otherwise.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.valretro.app.model.ServiceLocationModel

interface HomeDetailNavigationCoordinator {

    fun onGotoRates(serviceLocation: ServiceLocationModel)

    fun onGotoEditHome(serviceLocation: ServiceLocationModel)

    fun onGotoSurvey(serviceLocation: ServiceLocationModel)

    fun onGotoShareHome(serviceLocation: ServiceLocationModel)

    fun onGotoInstall()

    fun onGotoBack()

}
