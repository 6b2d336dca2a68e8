/*
 * A concrete dashboard EV charging view model that fills items as soon as it is constructed. Each
 * card of type INITIAL_CHARGE_CARD or CHARGE_CARD becomes one ParentDashboardViewModel that wraps
 * the rows from the matching base builder, in the order of cards.
 */
package com.valretro.app.viewmodel.evline

import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.fragment.logged.evline.AnalyticsListener
import com.valretro.app.fragment.logged.evline.EVChargingListener
import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeEnumModel
import com.valretro.app.viewmodel.dashboard.ParentDashboardViewModel

class EVChargingViewModel(
    override var cards: List<CardModel>,
    override val coordinator: DashboardNavigationCoordinator,
    override val evChargingListener: EVChargingListener,
    override val analyticsListener: AnalyticsListener
) : BaseEVChargingViewModel(cards, evChargingListener, analyticsListener, coordinator) {

    /**
     * Runs in the subclass init, after the overriding properties are set; after assigning new
     * cards, call rebuild rather than build so the old rows are cleared.
     */
    init {
        build()
    }

    override fun build() {
        cards.forEach {
            // Cards of any other type add nothing, so items can hold fewer entries than cards.
            when (it.type) {
                CardTypeEnumModel.INITIAL_CHARGE_CARD -> {
                    items.add(
                        ParentDashboardViewModel(
                            it,
                            buildInitialChargeCard(it),
                            null
                        )
                    )
                }
                CardTypeEnumModel.CHARGE_CARD -> {
                    items.add(
                        ParentDashboardViewModel(
                            it,
                            buildChargeCard(it),
                            null
                        )
                    )
                }
                else -> {}
            }
        }
    }
}
