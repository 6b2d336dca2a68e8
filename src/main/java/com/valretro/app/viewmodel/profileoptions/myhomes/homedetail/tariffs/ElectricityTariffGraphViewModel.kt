/*
 * Wraps a structured tariff as a GeneralItemViewModel so it can sit in an item list.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ElectricityTariffGraphViewModel(
    val structuredTariff: StructuredTariffModel
) : GeneralItemViewModel()
