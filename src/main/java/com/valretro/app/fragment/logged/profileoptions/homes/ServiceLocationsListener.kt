/*
 * Callbacks a service location list uses to report taps and read-only errors.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.valretro.app.model.ServiceLocationModel

interface ServiceLocationsListener {
    fun didTapServiceLocation(serviceLocation: ServiceLocationModel)
    fun showReadOnlyError()
}
