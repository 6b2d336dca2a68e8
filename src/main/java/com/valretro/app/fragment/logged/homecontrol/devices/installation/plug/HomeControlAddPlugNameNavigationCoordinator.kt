/*
 * Navigation callback that receives the named plug when the name step moves forward.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import com.valretro.app.model.homecontrol.PlugModel

interface HomeControlAddPlugNameNavigationCoordinator : BaseHomeControlAddPlugListener {
    fun onGoToNextOnPlugName(plug: PlugModel)
}
