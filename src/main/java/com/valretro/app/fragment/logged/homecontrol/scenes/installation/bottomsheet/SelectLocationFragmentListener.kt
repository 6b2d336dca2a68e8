/*
 * Callback receiving the coordinates the user picked on the location map.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import com.google.android.gms.maps.model.LatLng

interface SelectLocationFragmentListener {
    fun onUpdate(selected: LatLng)
}
