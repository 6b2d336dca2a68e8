/*
 * Extends the device selection list for scene setup with a title header above the device rows; the
 * continue and back streams are only stored here, not given to the superclass.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import com.valretro.app.fragment.logged.homecontrol.devices.DeviceSelectApiListener
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDevicesSelectViewModel

import io.reactivex.Observable

class HomeControlAddSceneDevicesViewModel(
    val devices: List<PlugModel>,
    headerTitleResId: Int,
    scene: SceneModel,
    apiListener: DeviceSelectApiListener,
    val observeContinueChanges: Observable<Any>? = null,
    val observeBackChanges: Observable<Any>? = null
) : HomeControlDevicesSelectViewModel(devices, scene, apiListener) {

    init {
        // Superclass initialization runs first, so index 0 puts the header ahead of any rows
        // already in items.
        items.add(0, GeneralBigHeaderItemViewModel(headerTitleResId))
    }
}
