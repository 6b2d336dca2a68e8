/*
 * Turns a list of plugs into checkable rows, one per plug, each checked when the plug is already
 * linked to the given scene. Rows are ordered by plug name and take an icon chosen from the plug
 * brand. Selecting a row is forwarded to the API listener's selectDevice, and changeDeviceState
 * later sets the checked flag of the row whose plug id matches.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import com.valretro.app.fragment.logged.homecontrol.devices.DeviceSelectApiListener
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceItemTypeViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceSelectItemViewModel

open class HomeControlDevicesSelectViewModel(
    devices: List<PlugModel>,
    scene: SceneModel,
    apiListener: DeviceSelectApiListener
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        // sortedBy is stable, so plugs with equal names keep their incoming order.
        devices.sortedBy { it.name }.forEach { device ->
            items.add(
                HomeControlDeviceSelectItemViewModel(
                    title = device.name,
                    subTitleResId = device.brand.brandName,
                    iconResId = when (device.brand) {
                        // Only SMAPPEEE_SWITCH gets the switch icon, and every other brand falls
                        // back to the comfort plug icon.
                        PlugBrandEnumModel.SMAPPEEE_SWITCH -> HomeControlDeviceItemTypeViewModel.VALRETRO_SWITCH.iconResId
                        else -> HomeControlDeviceItemTypeViewModel.COMFORT_PLUG.iconResId
                    },
                    checked = device.connectedScenes.contains(scene.id),
                    plug = device,
                    methodSelect = apiListener::selectDevice
                )
            )
        }
    }

    fun changeDeviceState(deviceId: String, selected: Boolean) {
        val model = items.find {
            it is HomeControlDeviceSelectItemViewModel && deviceId == it.plug?.id
        }
        if (items[items.indexOf(model)] is HomeControlDeviceSelectItemViewModel) {
            (items[items.indexOf(model)] as HomeControlDeviceSelectItemViewModel).checked = selected
        }
    }
}
