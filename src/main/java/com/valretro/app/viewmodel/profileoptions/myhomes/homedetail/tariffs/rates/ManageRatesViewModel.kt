/*
 * Builds, once at construction, the rows for the manage-rates screen: a big title header, a body
 * paragraph, then one value row per rate. Each rate row shows the cost formatted with the active
 * service location's currency code, next to a square icon tinted by the rate's colour. Tapping a
 * row checks canPerformAction at that moment, then either asks the coordinator to open that rate
 * for editing or has the listener show a read-only error.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.ManageRatesListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.ManageRatesNavigationCoordinator
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class ManageRatesViewModel(context: Context?, rates: List<RateModel>, listener: ManageRatesListener, coordinator: ManageRatesNavigationCoordinator) {

    /**
     * Filled only in init, so later changes to the rates list are not reflected here.
     */
    val items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.tariffs_manage_rates_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.tariffs_manage_rates_body))

        // sortedBy returns a new list, so the caller's order is untouched. Names are compared as
        // strings, so "Off-peak" comes before "Peak".
        rates.sortedBy { it.name }.forEach { rate ->
            items.add(GeneralValueItemViewModel(
                rate.name,
                value = rate.getRateCostDisplay(context, ValretroPreferenceModel.activeServiceLocation.currencyCode),
                iconResId = R.drawable.rate_color_square,
                tintResId = rate.color?.tintColorResId,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoEditRate(rate)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            ))
        }
    }
}
