/*
 * Holds a smart device's nullable settings and its nested child devices, with helpers that find
 * car-charger children and read the charging state from the properties list. The list extension
 * first filters devices by load management, then flattens them into one list. Car chargers are
 * added directly. A charging station with exactly one car-charger child is added whole, and any
 * other station adds its matching car-charger children, renamed after the parent.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.EVChargingModeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import java.io.Serializable

data class SmartDeviceModel(
    val id: String? = null,
    val uuid: String? = null,
    var name: String? = null,
    val type: SmartDeviceTypeModel? = null,
    val stationSerialNumber: String? = null,
    val position: Int? = null,
    var applianceId: String?=null,
    val configurationProperties: List<ConfigurationPropertyModel>? = null,
    val properties: List<ConfigurationPropertyModel>? = null,
    val powerUpdateChannel: UpdateChannelModel? = null,
    val connectionStatusUpdateChannel: UpdateChannelModel? = null,
    val priority: Int? = 1,
    var favourite: Boolean? = null,
    val connectionStatus: SmartDeviceConnectionStatusModel? = null,
    var loadManagement: LoadManagementModel? = null,
    var available: Boolean? = null,
    val iecStatus: EVChargingIECStatusEnumModel? = null,
    val chargingMode: EVChargingModeEnumModel? = null,
    val chargingStateUpdateChannel: UpdateChannelModel? = null,
    val model: EVChargingStationModelEnumModel? = null,
    val childs: List<SmartDeviceModel>? = null,
    val smartSwitch: SmartSwitchModel? = null
) : BaseHomeControlModel(), Serializable {

    /**
     * Returns null when childs is null; the identity check on enum constants behaves like
     * equality.
     */
    fun getCarChargerChilds(): List<SmartDeviceModel>? =
        this.childs?.filter { it.type?.category === SmartDeviceCategoryEnumModel.CARCHARGER }

    /**
     * A null childs list makes the size null, so the result is false rather than an error.
     */
    fun isChargingStationWithOneChildCarCharger() =
        this.type?.category === SmartDeviceCategoryEnumModel.CHARGINGSTATION && getCarChargerChilds()?.size == 1

    fun getCurrentChargingState() =
        properties
            ?.find { it.spec?.name == "chargingState" }
            ?.values?.firstOrNull()?.string.let {
                // The plain let also runs when no chargingState value is found, mapping null to
                // UNKNOWN. A non-null string that matches no enum constant also maps to UNKNOWN.
                if (it !== null) ParseCarChargingStationChargingStateEnumAdapter().fromJson(it)
                else CarChargingStationChargingStateEnumModel.UNKNOWN
            }

}


fun List<SmartDeviceModel>.getLoadManagementSmartDevices(loadManagementRequired: Boolean): ArrayList<SmartDeviceModel> {
    val load_flat_list = arrayListOf<SmartDeviceModel>()
    // When loadManagementRequired is false, only the parent's own loadManagement is checked, so a
    // parent without it passes even if its children have one.
    val filtered_list = ArrayList(this.filter {
        if (loadManagementRequired) {
            (it.loadManagement != null) || (it.childs?.any { item -> (item.loadManagement != null) } ?: false) // Also keep devices whose children are under load management
        } else {
            it.loadManagement == null
        }
    })
    filtered_list.forEach {
        // Devices with a null type or any other category are dropped.
        when (it.type?.category) {
            SmartDeviceCategoryEnumModel.CARCHARGER -> {
                // The !! is reached only once the category matched, which means type is non-null
                // here.
                if (!it.type!!.isValretroEvLineChargingStation()) // Standalone EV Line charging controllers are skipped here
                    load_flat_list.add(it)
            }
            SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
                if (it.isChargingStationWithOneChildCarCharger()) {
                    load_flat_list.add(it)
                } else {
                    // For example, parent "Garage" with a child at position 2 yields a copy named
                    // "Garage-2"; a null name or position prints as "null", and the child itself
                    // is left unchanged.
                    it.getCarChargerChilds()?.filter { child ->
                        if (loadManagementRequired) (child.loadManagement != null) else child.loadManagement == null
                    }?.forEach { child ->
                        load_flat_list.add(child.copy(name = "${it.name}-${child.position}"))
                    }
                }
            }
            else -> {}
        }
    }
    return load_flat_list
}
