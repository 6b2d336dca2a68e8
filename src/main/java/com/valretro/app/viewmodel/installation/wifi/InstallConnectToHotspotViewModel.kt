/*
 * Model for the screen that asks the user to join the device's hotspot. Title and body come from
 * the light status model once, at construction. Callers push Connectivity events into
 * observeNetworkChanges, and observeIsValidNetwork maps each one to a hotspot connection state
 * using the wifi manager's current connection. Because a PublishSubject is used, events pushed
 * before anyone subscribes are not delivered later.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.valretro.app.R
import com.valretro.app.fragment.installation.wifi.HotspotConnectionState
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InstallConnectToHotspotViewModel(
    private val wifiManager: WifiManager,
    status: InstallLightStatusViewModel,
    val device: DeviceModel,
    val allowedSsids: ArrayList<String>,
    val context: Context?,
    override var observeContinueChanges: Observable<Any>? = null,
    override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel(
    observeContinueChanges,
    observeBackChanges
) {
    // region Properties
    // Network changes
    var observeNetworkChanges: PublishSubject<Connectivity> = PublishSubject.create()

    // Texts
    val title: String? = status.pageTitleContinuous(context, device)
    val body: String? = status.pageMessageContinuous(context, device)

    // Image
    val imageResId: Int? = R.drawable.img_network
    // Button
    val buttonResId: Int = R.string.install_connect_to_hotspot_settings_button

    // Hotspot connection state derived from network changes and the current wifi SSID
    var observeIsValidNetwork: Observable<HotspotConnectionState> = observeNetworkChanges.map {
        // The connection info is read again for every event, so the SSID reflects the moment of
        // that change.
        val info = wifiManager.connectionInfo

        // This check runs first. A connected network whose SSID reads "<unknown ssid>" gets its
        // own state instead of being compared with the allowed list.
        if (it.state == NetworkInfo.State.CONNECTED && info.ssid == "<unknown ssid>")
            return@map HotspotConnectionState.CONNECTED_WITH_UNKNOWN_SSID

        // A match on either the event's extra info or the wifi SSID is enough. Each must equal a
        // list entry exactly.
        if (it.state == NetworkInfo.State.CONNECTED
            &&
            (allowedSsids.contains(it.extraInfo) || allowedSsids.contains(info.ssid))
        )
            return@map HotspotConnectionState.CONNECTED
        // Any state other than CONNECTED, or a connected network matching no allowed entry, gives
        // NOT_CONNECTED.
        return@map HotspotConnectionState.NOT_CONNECTED
    }
    // endregion
}
