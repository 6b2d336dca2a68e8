/*
 * List item holding one card type; its method is handed unchanged to GeneralItemViewModel.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.model.CardTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardCardTypeItemViewModel(

        val cardType: CardTypeEnumModel,

        method: () -> Unit

): GeneralItemViewModel(method = method)
