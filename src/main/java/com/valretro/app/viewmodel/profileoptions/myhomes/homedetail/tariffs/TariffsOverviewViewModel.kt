/*
 * Builds the tariffs overview list: a header, an intro paragraph, a fixed electricity row and then
 * one row per flat tariff. Each row's click goes to the navigation coordinator. The electricity
 * row opens the tariff structure, and each flat-tariff row opens the detail screen for its own
 * tariff. The list is filled once in init.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import com.valretro.app.R
import com.valretro.app.getCurrencySymbol
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsOverviewNavigationCoordinator
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.model.tariffs.TariffTypeModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class TariffsOverviewViewModel(
    flatTariffs: List<FlatTariffModel>,
    navigationCoordinator: TariffsOverviewNavigationCoordinator
) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.tariffs_overview_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.tariffs_overview_body))

        items.add(
            GeneralDualItemViewModel(
                titleResId = TariffTypeModel.ELECTRICITY.titleResId,
                subTitleResId = TariffTypeModel.ELECTRICITY.descriptionResId,
                iconResId = TariffTypeModel.ELECTRICITY.iconResId,
                method = {
                    navigationCoordinator.onGotoElectricityTariffStructure()
                }
            )
        )

        // Rows follow the order of the input list; with an empty list only the header, paragraph
        // and electricity rows appear.
        for (flatTariff in flatTariffs) {
            items.add(
                GeneralDualItemViewModel(
                    titleResId = flatTariff.type?.titleResId,
                    subTitle = "${flatTariff.value} ${flatTariff.currency?.let { getCurrencySymbol(it) } ?: ""}/${flatTariff.unit?.label ?: ""}",
                    iconResId = flatTariff.type?.iconResId,
                    method = {
                        navigationCoordinator.onGotoGasWaterTariffDetail(flatTariff)
                    }
                )
            )
        }
    }
}
