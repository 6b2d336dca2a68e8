package com.valretro.app.model.etc

/**
 * Car chargers are kept as is; a charging station is kept whole if it has one child charger,
 * otherwise its matching children are kept; other categories are dropped.
 */
fun List<SmartDeviceModel>.getLoadManagementSmartDevices(loadManagementRequired: Boolean): ArrayList<SmartDeviceModel> {
    val load_flat_list = arrayListOf<SmartDeviceModel>()
    val filtered_list = ArrayList(this.filter {
        if (loadManagementRequired) {
            (it.loadManagement != null) || (it.childs?.any { item -> (item.loadManagement != null) } ?: false) // Also keep devices whose children are under load management
        } else {
            it.loadManagement == null
        }
    })
    filtered_list.forEach {
        when (it.type?.category) {
            SmartDeviceCategoryEnumModel.CARCHARGER -> {
                // The `!!` cannot throw here, because a matched category means type is non-null.
                if (!it.type!!.isValretroEvLineChargingStation()) // Standalone EV Line charging controllers are skipped here
                    load_flat_list.add(it)
            }
            SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
                if (it.isChargingStationWithOneChildCarCharger()) {
                    load_flat_list.add(it)
                } else {
                    it.getCarChargerChilds()?.filter { child ->
                        if (loadManagementRequired) (child.loadManagement != null) else child.loadManagement == null
                    }?.forEach { child ->
                        child.name = "${it.name}-${child.position}"
                        load_flat_list.add(child)
                    }
                }
            }
            else -> {}
        }
    }
    return load_flat_list
}
