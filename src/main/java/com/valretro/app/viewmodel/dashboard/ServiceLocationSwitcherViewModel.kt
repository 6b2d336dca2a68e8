/*
 * Builds the rows of the service location picker: a big header followed by one selectable row per
 * location, in the order of the given list. Each row's selected flag compares its id with the
 * active service location read from preferences while the rows are built. A later change of the
 * active location is therefore not reflected until a new instance is made. Tapping a row passes
 * that location's id to the listener.
 */
package com.valretro.app.viewmodel.dashboard

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.dashboard.ServiceLocationSwitcherFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.ServiceLocationSwitcherListener
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ServiceLocationSwitcherViewModel(val context: Context?,
                                       val serviceLocations: List<ServiceLocationModel>,
                                       val coordinator: ServiceLocationSwitcherFragmentNavigationCoordinator,
                                       val listener: ServiceLocationSwitcherListener) {

    // Items
    val items = arrayListOf<GeneralItemViewModel>()

    init {
        // With no locations, the list stays completely empty, and even the header is left out.
        if (!serviceLocations.isEmpty()) {

            items.add(GeneralBigHeaderItemViewModel(R.string.dashboard_select_my_home_title))

            serviceLocations.forEach {
                buildLocation(it)
            }
        }
    }

    private fun buildLocation(serviceLocation: ServiceLocationModel) {
        // A null location name is shown as empty text. The active location is read again from
        // preferences for each row.
        items.add(GeneralDualSelectionItemViewModel(
                title = serviceLocation.name ?: "",
                iconResId = R.drawable.ic_house,
                method = { listener.changeServiceLocation(serviceLocation.id) },
                selected = serviceLocation.id == ValretroPreferenceModel.getActiveServiceLocation().id))
    }
}
