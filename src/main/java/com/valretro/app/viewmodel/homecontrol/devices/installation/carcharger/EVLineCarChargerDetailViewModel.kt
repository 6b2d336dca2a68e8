/*
 * Builds the detail rows for an EV-line car charger. When the charger's type lists an action named
 * releaseConnector, it produces a single button row that hands that action to the listener. The
 * initializer builds the list once, and rebuild clears it and builds it again from the same
 * charger. With no charger, no type, no action list or no matching action, the list stays empty.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailListener
import com.valretro.app.model.etc.OptimizationStrategyEnumModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import rx.subjects.ReplaySubject

class EVLineCarChargerDetailViewModel(val context: Context?,
                                      val carCharger: SmartDeviceModel? = null,
                                      val coordinator: EVLineCarChargerDetailFragmentNavigationCoordinator,
                                      val listener: EVLineCarChargerDetailListener) {

    var items = ArrayList<GeneralItemViewModel>()
    /**
     * A ReplaySubject replays every value it has emitted to each new subscriber.
     */
    var selected: ReplaySubject<OptimizationStrategyEnumModel> = ReplaySubject.create()

    init {
        build()
    }

    private fun build() {
        carCharger?.let {
            buildItems(it)
        }
    }

    /**
     * Clearing first means that a charger with no type or no matching action leaves an empty list
     * rather than stale rows. The same list object is reused, so anyone holding a reference to it
     * sees the new contents.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    fun buildItems(carCharger: SmartDeviceModel) {

        // Clearing here as well makes a direct call to buildItems replace the rows instead of
        // appending to them.
        items.clear()

        val type = carCharger.type ?: return

        val actions = type.actions ?: return

        var action: SmartDeviceActionModel? = null

        // Only the first action named releaseConnector is used; any later duplicates are ignored.
        for (model in actions) {
            if (model.name == "releaseConnector") {
                action = model
                break
            }
        }

        if (action == null) {
            return
        }

        buildReleaseConnector(action)
    }

    private fun buildReleaseConnector(releaseAction: SmartDeviceActionModel) {
        // The lambda captures releaseAction, so the button always passes this exact action to
        // listener.performAction.
        items.add(GeneralButtonTextItemViewModel(buttonResId = R.string.etc_car_charger_detail_release_connector_button, messageResId = R.string.etc_car_charger_detail_release_connector_message, titleResId = R.string.etc_car_charger_detail_release_connector_title, method = { ->
            listener.performAction(releaseAction)
        }))
    }
}
