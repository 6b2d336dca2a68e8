/*
 * Holds everything a car charger charging-state row needs: the device, optional actions and load
 * management, the current range, the present percentage limit, connection status and a status
 * stream. User choices leave the row only through the four action callbacks, one taking an Int
 * percentage limit, while listener and coordinator are carried along unchanged. Many fields are
 * nullable, so readers must handle null.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesListener
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

class HomeControlCarChargerChargingStateItemViewModel(
    val maxCurrentFrom: Double?,
    val maxCurrentTo: Double?,
    val carCharger: SmartDeviceModel,
    val actions: List<SmartDeviceActionModel>? = null,
    val loadManagement: LoadManagementModel?,
    val actionPercentageLimit: (Int) -> Unit,
    val actionNormalCharging: () -> Unit,
    val actionSmartCharging: () -> Unit,
    val actionPauseCharging: () -> Unit,
    val currentPercentageLimit: Int?,
    val currentConnectionStatus: SmartDeviceConnectionStatusModel?,
    val chargingStatusObservable: Observable<Any>?,
    val listener: EVLineSmartDevicesListener,
    val coordinator: EVLineSmartDevicesFragmentNavigationCoordinator
) : GeneralItemViewModel()
