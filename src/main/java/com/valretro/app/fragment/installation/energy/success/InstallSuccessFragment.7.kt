package com.valretro.app.fragment.installation.energy.success

import android.view.View
import android.widget.Button
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addAutomationScene
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.api.method.getSensors
import com.valretro.app.service.api.method.updateInstalledDevice
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.AddAutomationSceneRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallPhysicalSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementScheduleRecapViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller.ACChargingControllerSetupRecapViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Shown after a setup flow finishes. Each handler saves what its recap view model describes, if
 * needed, and only then passes the same view model to the listener.
 */
class InstallSuccessFragment: BaseValretroFragment() {
    /**
     * Read once when the fragment is created. handleAddAutomationScene uses this copy, while the
     * other handlers read the active service location again on each call.
     */
    private var serviceLocation: ServiceLocationModel? = ValretroPreferenceModel.activeServiceLocation

    private fun handleSetupValretroACChargingController(viewModel: ACChargingControllerSetupRecapViewModel) {
        // The buttons are hidden and the loader shown while the request runs, so the action cannot
        // be tapped twice. Both callbacks restore them.
        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

        ValretroApi.instance.updateInstalledDevice(ValretroPreferenceModel.activeServiceLocation.id, viewModel.device.serialNumber, viewModel.device)
            .bindToLifecycle(this)
            .subscribe({
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                // The listener hears about the device only after the update has succeeded. On
                // error the user stays on this screen.
                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                this.view?.let { view ->
                    showSnackBar(it, view, R.string.ac_charging_controller_setup_recap_error, duration = -1)
                }
            })
    }

    private fun handleLoadManagementSchedule(viewModel: LoadManagementScheduleRecapViewModel) {
        // Only ADD_SINGLE_SCHEDULE needs a save here. Every other mode goes straight to the
        // listener.
        if (viewModel.mode == ETCLoadManagementScheduleModeEnumModel.ADD_SINGLE_SCHEDULE) {
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

            // Add the new schedule to the load management of the device that needs to be updated.
            viewModel.smartDevice.loadManagement?.schedules?.add(viewModel.schedule)

            // The whole load management, with the new schedule already added to it, is sent. If
            // the device id or its load management is null, no request is made and the listener is
            // not called.
            safeLet(viewModel.smartDevice.id, viewModel.smartDevice.loadManagement) { smartDeviceId, loadManagement ->
                ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.activeServiceLocation, smartDeviceId, loadManagement)
                    .bindToLifecycle(this)
                    .subscribe({
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        it.printStackTrace()
                        this.view?.let { view ->
                            showSnackBar(it, view, R.string.load_management_setup_error_message, duration = 0)
                        }
                    })
            }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    private fun handleAddAutomationScene(viewModel: AddAutomationSceneRecapViewModel) {
        // Does nothing when no service location was stored when the fragment was created.
        this.serviceLocation?.let { serviceLocation ->
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

            // The completion analytics event is logged only on success, before the listener is
            // told.
            ValretroApi.instance.addAutomationScene(serviceLocation.id, viewModel.automationScene)
                .bindToLifecycle(this)
                .subscribe({
                    (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddAutomationScene.label, null)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    it.printStackTrace()

                    // Safe calls here, so the error path does not throw when the view is already
                    // gone.
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                    this.view?.let { view ->
                        showSnackBar(null, view, R.string.automationscene_recap_error_message, duration = 0)
                        return@subscribe
                    }
                })
        }
    }

    private fun handleInstallPhysical(viewModel: InstallPhysicalSuccessViewModel) {
        // The linking is completed first only when there are no measurements. Otherwise the flow
        // moves on at once.
        if (viewModel.hasNoMeasurements) {
            ValretroApi.instance.completeInfinityLinking(ValretroPreferenceModel.activeServiceLocation.id)
                .bindToLifecycle(this)
                .subscribe {
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)

                    listener.didTapSuccessPrimaryButton(viewModel)
                }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    /**
     * Only an explicit true runs the sensor check. Both null (the default) and false continue with
     * the primary action.
     */
    private fun sensorsCheckOnHandleCoupleSensor(serviceLocationId: Int, isDuringInstallation: Boolean? = null, errorMessageResId: Int) {
        if (isDuringInstallation == true) {
            ValretroApi.instance.getSensors(serviceLocationId, false)
                .bindToLifecycle(this)
                .subscribe({
                    // Without any sensors the linking is completed, otherwise the secondary action follows
                    if (it != null && it.count() == 0) {
                        // Update the state
                        ValretroApi.instance.completeInfinityLinking(serviceLocationId)
                            .bindToLifecycle(this)
                            .subscribe({
                                // Here it is the linking result, not the sensor list.
                                sensorsCheckOnHandleCoupleSensorOnLinked(this, it)
                            }, {
                                // A failure in either request shows the same caller-supplied
                                // message resource.
                                sensorsCheckOnHandleCoupleSensorOnLinkError(this, errorMessageResId, it)
                            })
                    } else {
                        // Also reached when the sensor list is null, not only when it has entries.
                        this.listener.didTapSuccessSecondaryButton()
                    }
                }, {
                    sensorsCheckOnHandleCoupleSensorOnSensorsError(this, errorMessageResId, it)
                })
        } else {
            this.listener.didTapSuccessPrimaryButton(this.viewModel)
        }
    }
}
