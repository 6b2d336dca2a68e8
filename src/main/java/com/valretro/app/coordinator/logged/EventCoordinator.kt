/*
 * Opens the events screen in one of three ways and sends appliance-detail requests from that
 * screen to a new ApplianceDetailCoordinator. Each start variant builds an EventsFragment and
 * hands it to the base start with its TAG and true; only the appliance-scoped variant turns
 * source-detail navigation off.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.fragment.logged.event.EventNavigationCoordinator
import com.valretro.app.fragment.logged.event.EventsFragment
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel

class EventCoordinator(activity: BaseActivity) : BaseCoordinator(activity), EventNavigationCoordinator {
    override fun start() {
        super.start()
        start(EventsFragment.newInstance(enableSourceDetailNavigation = true), EventsFragment.TAG, true)
    }

    fun start(timestamp: Long, intervalLength: IntervalLengthEnumModel? = null) {
        start(EventsFragment.newInstance(timestamp = timestamp, intervalLength = intervalLength, enableSourceDetailNavigation = true), EventsFragment.TAG, true)
    }

    /**
     * The list is built for a single appliance here, so source-detail navigation is switched off.
     */
    fun start(applianceId: String, applianceSource: SourceTypeEnumModel?) {
        start(EventsFragment.newInstance(applianceId, applianceSource, enableSourceDetailNavigation = false), EventsFragment.TAG, true)
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        // A fresh child coordinator is created on each tap.
        ApplianceDetailCoordinator(activity, applianceId).start()
    }
}
