/*
 * Backs the dashboard row for water, gas and always-on usage. For each of the three it finds the
 * first matching spec in specs on every read. From that spec it derives a presence flag, a title,
 * a unit, a tint and a live MQTT stream for its update channel. Icons and tap callbacks come in
 * through the constructor, with defaults taken from SpecName.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * The always-on icon defaults to the plain iconResId, while water and gas default to their filled
 * icons.
 */
class DashboardLiveUsageItemViewModel(
    var waterIconResId: Int? = SpecName.water.iconFilledResId,
    var gasIconResId: Int? = SpecName.gas.iconFilledResId,
    var alwaysOnIconResId: Int? = SpecName.alwaysOn.iconResId,
    var waterMethod:(()->Unit)? = null,
    var gasMethod:(()->Unit)? = null,
    var alwaysOnMethod:(()->Unit)? = null
  ):
        GeneralItemViewModel() {

    private val waterSpec: SpecModel?
        get() = specs.firstOrNull { it.name == SpecName.water }
    private val gasSpec: SpecModel?
        get() = specs.firstOrNull { it.name == SpecName.gas }
    private val alwaysOnSpec: SpecModel?
        get() = specs.firstOrNull { it.name == SpecName.alwaysOn }

    /**
     * This is true exactly when the matching spec getter would return non-null, so the has flags
     * can guard the title, unit and tint getters.
     */
    val hasWater: Boolean
        get() = specs.any { it.name == SpecName.water }
    val hasGas: Boolean
        get() = specs.any { it.name == SpecName.gas }
    val hasAlwaysOn: Boolean
        get() = specs.any { it.name == SpecName.alwaysOn }

    val waterTitle: String?
        get() = waterSpec?.displayName
    val gasTitle: String?
        get() = gasSpec?.displayName
    val alwaysOnTitle: String?
        get() = alwaysOnSpec?.displayName

    val waterUnit: UnitTypeEnumModel?
        get() = waterSpec?.unit
    val gasUnit: UnitTypeEnumModel?
        get() = gasSpec?.unit
    /**
     * Always WATT, while the water and gas units come from their specs and are null without one.
     */
    val alwaysOnUnit = UnitTypeEnumModel.WATT

    /**
     * Each read starts a new subscription call. The result is null when the MQTT manager is
     * absent.
     */
    val waterValueObservable: Observable<Any>?
        get() {
            val spec = waterSpec
            return MQTTSupervisor.instance.manager?.subscribeToChannel(spec?.updateChannel)
        }

    val gasValueObservable: Observable<Any>?
        get() {
            val spec = gasSpec
            return MQTTSupervisor.instance.manager?.subscribeToChannel(spec?.updateChannel)
        }

    val alwaysOnValueObservable: Observable<Any>?
        get() {
            val spec = alwaysOnSpec
            return MQTTSupervisor.instance.manager?.subscribeToChannel(spec?.updateChannel)
        }

    val alwaysOnTint: Int?
        get() = alwaysOnSpec?.name?.colorResid
    val waterTint: Int?
        get() = waterSpec?.name?.colorResid
    val gasTint: Int?
        get() = gasSpec?.name?.colorResid
}
