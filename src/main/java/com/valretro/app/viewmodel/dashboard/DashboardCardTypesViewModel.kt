/*
 * Builds one item per card type whose id is non-null, keeping input order; each item's method
 * reports that id to didTapAddCardType. Types without an id are dropped, so the list stays empty
 * if none have one.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.fragment.logged.dashboard.DashboardCardTypesListener
import com.valretro.app.model.CardTypeModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardCardTypesViewModel(

        private val cardTypes: List<CardTypeModel>,
        listener: DashboardCardTypesListener

) {

    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init { run {

        cardTypes.forEach { cardType ->

            cardType.id?.let { cardType ->

                items.add(DashboardCardTypeItemViewModel(cardType) { listener.didTapAddCardType(cardType) })
            }
        }
    } }
}
