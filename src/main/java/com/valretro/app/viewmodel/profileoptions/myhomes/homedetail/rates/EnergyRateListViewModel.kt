/*
 * Builds the list of rows for a home's energy-rate screen. The list holds a big header, then an
 * explanatory paragraph, then one dual row for each rate in input order. Tapping a rate row passes
 * the service location and that rate to the navigation coordinator's edit route.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.rates

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateNavigationCoordinator
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class EnergyRateListViewModel(
    serviceLocation: ServiceLocationModel,
    rates: List<EnergyRateModel>,
    navigationCoordinator: EnergyRateNavigationCoordinator
) {
    /**
     * Filled once in init. An empty rates list still gives the header and paragraph rows.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.home_detail_rates_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.home_detail_rates_message))
        rates.forEach {
            // Title, icon and subtitle all come from the rate's type, so each is null when the
            // rate has no type.
            items.add(GeneralDualItemViewModel(
                titleResId = it.type?.nameResId,
                iconResId = it.type?.iconResId,
                subTitleResId = it.type?.descriptionResId,
                value = it.formattedValue,
                method = { navigationCoordinator.onGotoEnergyRateEdit(serviceLocation, it) }
            ))
        }
    }
}
