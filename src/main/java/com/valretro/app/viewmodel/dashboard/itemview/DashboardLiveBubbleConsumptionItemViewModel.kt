/*
 * Feeds a dashboard bubble with live electricity consumption and the stored bounds for scaling it.
 * Every getter recomputes on each read: the spec is looked up in specs, its channel is subscribed
 * through the MQTT manager, and min and max come from the active service location's stats.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * Dashboard item showing the live electricity consumption bubble.
 **/
open class DashboardLiveBubbleConsumptionItemViewModel:
        GeneralItemViewModel() {

    var consumptionMethod:(()->Unit)? = null

    private val specName = SpecName.electricity

    /**
     * Takes the first spec named electricity, or null when specs has none.
     */
    private val consumptionSpec: SpecModel?
        get() = specs.firstOrNull { it.name == specName }

    val consumptionTintColorResId = specName.colorResid
    val consumptionIconResId = specName.iconFilledResId
    var consumptionScale = 1f

    val consumptionPowerValueObservable: Observable<Any>?
        get() {
            // Each read makes a new subscribeToChannel call. The result is null when the MQTT
            // manager is absent.
            return MQTTSupervisor.instance.manager?.subscribeToChannel(consumptionSpec?.updateChannel)
        }

    /**
     * Null when the location has no stats, no consumption entry or no max.
     */
    val consumptionMaxPowerValue:Double?
        get() = ValretroPreferenceModel.getActiveServiceLocation()
                .stats
                ?.consumption
                ?.max

    val consumptionMinPowerValue:Double?
        get() = ValretroPreferenceModel.getActiveServiceLocation()
                .stats
                ?.consumption
                ?.min
}
