/*
 * Adds the callback fired once the plug has been linked or cleared.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

interface HomeControlAddPlugLinkNavigationCoordinator : BaseHomeControlAddPlugListener {

  fun didTapPlugInserted(isResetFlow: Boolean?)
}
