/*
 * Turns a list of service locations into row view models for a list screen. The init block walks
 * the locations in their given order and appends one dual-style row per location to items. Tapping
 * a row reports that same location back through the listener.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationsListener
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ServiceLocationsViewModel(val context: Context?,
                                serviceLocations: List<ServiceLocationModel>,
                                val listener: ServiceLocationsListener) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        for (value in serviceLocations) {
            buildLocation(value)
        }
    }

    private fun buildLocation(serviceLocation: ServiceLocationModel) {
        // A location with no name gets an empty title rather than null.
        items.add(
            GeneralDualItemViewModel(
                title = serviceLocation.name ?: "",
                iconResId = R.drawable.ic_house,
                method = { listener.didTapServiceLocation(serviceLocation) })
        )
    }

}
