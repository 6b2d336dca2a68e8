/*
 * A navigation callback the edit screen uses to open location selection at given coordinates.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.google.android.gms.maps.model.LatLng

interface HomeEditNavigationCoordinator {
    fun onGotoSelectLocation(coordinates: LatLng)
}
