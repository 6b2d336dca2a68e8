package com.valretro.app.fragment.installation.energy.success

import android.view.View
import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateOverloadProtection
import com.valretro.app.service.api.method.markSensorAsUnused
import com.valretro.app.service.api.method.updateMeasurement
import com.valretro.app.service.api.method.replaceCTHub
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleUnusedRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityReplaceHubRecapViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class InstallSuccessFragment : BaseValretroFragment() {

    private var serviceLocation: ServiceLocationModel? = null

    /**
     * Changes the passed model in place before sending it. A null device clears the included
     * devices instead of adding one. Success hands the view model to the listener; failure keeps
     * the user on this screen.
     */
    private fun updateOverloadProtection(overloadProtection: OverloadProtectionModel, smartDevice: SmartDeviceModel?, viewModel: BaseInstallSuccessViewModel) {
        if (smartDevice != null) {
            // Append the device to the existing list, or start a new one
            overloadProtection.includedDevices = overloadProtection.includedDevices?.apply { add(smartDevice) }
                    ?: arrayListOf(smartDevice)
        } else {
            // A null device replaces any existing list with an empty one, so all previously
            // included devices are dropped.
            overloadProtection.includedDevices = ArrayList()
        }
        // Uses the active service location from preferences, not the serviceLocation field, so
        // this runs even when that field is null.
        ValretroApi.instance.updateOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation(), overloadProtection)
                .bindToLifecycle(this)
                .subscribe({
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, { e ->
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    view?.let {
                        showSnackBar(e, it, R.string.infinity_install_grid_max_load_error_message, duration = Snackbar.LENGTH_SHORT)
                    }
                })
    }

    private fun handleCoupleUnused(viewModel: InfinityCTCoupleUnusedRecapViewModel) {
        // With no service location, none of the handlers hides the buttons or sends a request, so
        // a tap does nothing.
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            ValretroApi.instance.markSensorAsUnused(serviceLocation.id, viewModel.sensor)
                    .bindToLifecycle(this)
                    .subscribe({
                        // Success leaves the buttons hidden and the loader visible. The error
                        // message is passed on so the follow-up check can use the same text.
                        sensorsCheckOnHandleCoupleSensor(serviceLocation.id, viewModel.isDuringInstallation, R.string.infinity_couple_recap_measurement_couple_unused_error_message)
                    }, { e ->
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let {
                            showSnackBar(e, it, R.string.infinity_couple_recap_measurement_couple_unused_error_message, duration = Snackbar.LENGTH_LONG)
                        }
                    })
        }
    }

    private fun handleCoupleCT(viewModel: InfinityCTCoupleRecapViewModel) {
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            ValretroApi.instance.updateMeasurement(serviceLocation.id, viewModel.measurement)
                    .bindToLifecycle(this)
                    .subscribe({
                        sensorsCheckOnHandleCoupleSensor(serviceLocation.id, viewModel.isDuringInstallation, R.string.infinity_couple_recap_measurement_couple_error_message)
                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let {
                            // The throwable is not passed on. Only the fixed couple error message
                            // is shown.
                            showSnackBar(view = it, messageResId = R.string.infinity_couple_recap_measurement_couple_error_message, duration = Snackbar.LENGTH_LONG)
                        }
                    })
        }
    }

    private fun handleReplacementCTHub(viewModel: InfinityReplaceHubRecapViewModel) {
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            // Sends the device together with the new serial number. Success hands the view model
            // to the listener, as the overload protection update does.
            ValretroApi.instance.replaceCTHub(serviceLocation.id, viewModel.device, viewModel.newSerialNumber)
                    .bindToLifecycle(this)
                    .subscribe({
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let { view ->
                            context?.let { context ->
                                val message = String.format(context.getString(R.string.device_detail_rearrange_recap_error_message), viewModel.device.type.shortDisplayName(context))
                                showSnackBar(view = view, message = message, duration = Snackbar.LENGTH_LONG)
                            }
                        }
                    })
        }
    }
}
