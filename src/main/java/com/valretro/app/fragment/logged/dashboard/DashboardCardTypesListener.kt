/*
 * Callback for a tapped card type, which the card-types fragment implements to add a card.
 */
package com.valretro.app.fragment.logged.dashboard

import com.valretro.app.model.CardTypeEnumModel

interface DashboardCardTypesListener {
    fun didTapAddCardType(cardType: CardTypeEnumModel)
}
