/*
 * Adds the solar production side to the electricity bubble item, in the same way: a spec looked up
 * in specs, a live MQTT stream for its channel, and min and max from the active service location's
 * production stats, all recomputed on each read.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import io.reactivex.Observable

class DashboardLiveBubbleConsumptionProductionItemViewModel: DashboardLiveBubbleConsumptionItemViewModel() {

    var productionMethod:(()->Unit)? = null

    /**
     * This is private, so it is separate from the parent's specName, and the inherited consumption
     * members still use electricity.
     */
    private val specName = SpecName.solar

    private val productionSpec: SpecModel?
        get() = specs.firstOrNull { it.name == specName }

    val productionTintColorResId = specName.colorResid
    val productionIconResId = specName.iconFilledResId
    var productionScale = 1f

    val productionPowerValueObservable: Observable<Any>?
        get() {
            return MQTTSupervisor.instance.manager?.subscribeToChannel(productionSpec?.updateChannel)
        }

    val productionMaxPowerValue:Double?
        get() = ValretroPreferenceModel.getActiveServiceLocation()
                .stats
                ?.production
                ?.max

    val productionMinPowerValue:Double?
        get() = ValretroPreferenceModel.getActiveServiceLocation()
                .stats
                ?.production
                ?.min
}
