/*
 * A single callback that the overview fragment passes into its view model as the listener.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

interface InfinityComponentsOverviewListener {
    fun showReadOnlyError()
}
