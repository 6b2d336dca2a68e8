/*
 * Builds the end-of-install screen state for a light device from an InstallLightStatusViewModel
 * value, the device and an emitting state. All display values are computed once in the
 * constructor. The wide image comes from the device type, and the title and body come from the
 * status's continuous page text for that context, device and state. Button visibilities are picked
 * by status, and the back and continue streams go both to the base class and to the overriding
 * properties.
 */
package com.valretro.app.viewmodel.installation.color

import android.content.Context
import android.view.View
import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallEndFlowViewModel : BaseProgressViewModel {

    val device: DeviceModel
    val context: Context?
    val state: LightEmittingStateEnumModel

    override var observeBackChanges: Observable<Any>?
    override var observeContinueChanges: Observable<Any>?

    val imageResId: Int
    val title: String
    val body: String
    val continueButtonVisibility: Int
    val activateButtonResId: Int
    val activateButtonVisibility: Int

    /**
     * Defaults are the INITIAL state and no back or continue streams.
     */
    constructor(status: InstallLightStatusViewModel, device: DeviceModel, context: Context?,
                state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL, observeBackChanges: Observable<Any>? = null, observeContinueChanges: Observable<Any>? = null) : super(observeContinueChanges, observeBackChanges) {

        this.device = device
        this.context = context
        this.state = state

        this.imageResId  = device.type.imageWideResId
        this.title       = status.pageTitleContinuous(context = context, device = device, state = state)
        this.body        = status.pageMessageContinuous(context = context, device = device, state = state)
        // Only YELLOW_RESET and BLUE_FLASHING_AFTER_RECONNECT show continue; GREEN_FLASHING, for
        // example, hides it.
        this.continueButtonVisibility = when (status) {
            InstallLightStatusViewModel.YELLOW_RESET, InstallLightStatusViewModel.BLUE_FLASHING_AFTER_RECONNECT -> View.VISIBLE
            else -> View.GONE
        }
        this.activateButtonResId = R.string.install_green_breathing_connect_activate_button
        // The activate button stays hidden for every status and device type
        this.activateButtonVisibility = when (status) {
            InstallLightStatusViewModel.GREEN_FLASHING -> if (device.type.isConnectMonitor()) View.GONE else View.GONE
            else                                       -> View.GONE
        }
        // These are the same streams given to super, stored in the overriding properties.
        this.observeBackChanges     = observeBackChanges
        this.observeContinueChanges = observeContinueChanges
    }
}
