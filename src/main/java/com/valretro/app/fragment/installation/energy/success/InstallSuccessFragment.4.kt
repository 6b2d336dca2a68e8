package com.valretro.app.fragment.installation.energy.success

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.homecontrol.AddBatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createBattery
import com.valretro.app.service.api.method.createLoadManagement
import com.valretro.app.service.api.method.createOverloadProtection
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.updateOverloadProtection
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.installation.wifi.AddBatterySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.DashboardMaxCurrentRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementSetupRecapViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.valretro.app.safeLet
import com.valretro.app.visibility

class InstallSuccessFragment : BaseValretroFragment() {

    private var serviceLocation: ServiceLocationModel? = null

    private fun handleLoadManagementSetup(viewModel: LoadManagementSetupRecapViewModel) {

        // Nothing runs when the service location, the smart device id or its load management is
        // null: no loader appears, no request is sent and the buttons stay as they are.
        safeLet(serviceLocation, viewModel.smartDevice.id, viewModel.smartDevice.loadManagement) { serviceLocation, smartDeviceId, loadManagement ->
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

            // bindToLifecycle disposes the subscription when this fragment's lifecycle ends. The
            // view? calls also cover a view that is already gone.
            ValretroApi.instance.createLoadManagement(serviceLocation, smartDeviceId, loadManagement).bindToLifecycle(this).subscribe({
                (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupLoadManagement.label, null)

                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                // The listener is told only after the server accepts the setup. On failure the
                // user stays on this screen and sees a short snackbar.
                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                view?.let { view -> showSnackBar(it, view, R.string.load_management_setup_error_message, duration = Snackbar.LENGTH_SHORT) }
            })
        }
    }

    /**
     * We always make the overload protection active here, creating it when none exists yet. We never want to make it inactive here.
     */
    private fun handleDashboardMaxCurrent(viewModel: DashboardMaxCurrentRecapViewModel) {
        // Without a service location this step does nothing.
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

            // The current settings are read first, so an existing protection is updated in place
            // instead of being replaced. The lookup uses the stored active service location, while
            // create and update use the serviceLocation field.
            ValretroApi.instance.getOverloadProtection(ValretroPreferenceModel.activeServiceLocation).bindToLifecycle(this).subscribe({ it ->

                if (it.isEmptyOverloadProtection) {
                    // A new protection starts active, with the chosen maximum current and an empty
                    // list.
                    val overloadProtection = OverloadProtectionModel(true, viewModel.maximumCurrent, ArrayList())

                    ValretroApi.instance.createOverloadProtection(serviceLocation, overloadProtection).bindToLifecycle(this).subscribe({
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
                    })
                } else {
                    // Only the active flag and the maximum load change. All other fields returned
                    // by the server are sent back unchanged.
                    it.isActive = true
                    it.maximumLoad = viewModel.maximumCurrent

                    ValretroApi.instance.updateOverloadProtection(serviceLocation, it).bindToLifecycle(this).subscribe({
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
                    })
                }
            }, {
                // If reading the current settings fails, nothing is created or updated. The user
                // sees the same error snackbar as for a failed save.
                it.printStackTrace()
                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
            })
        }
    }

    private fun handleAddBattery(viewModel: AddBatterySuccessViewModel) {

        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

        // The second argument is always false here. A null manufacturer, device type or channel
        // list is passed on as null, and an empty channel list maps to an empty list.
        val addBatteryModel = AddBatteryModel(
                viewModel.battery.name,
                false,
                viewModel.battery.ipAddress,
                viewModel.battery.ipPort,
                viewModel.battery.manufacturer?.id,
                viewModel.battery.deviceType?.id,
                viewModel.battery.inputChannels?.map { it.channel })

        // Unlike the other two handlers, this request has no service location argument.
        ValretroApi.instance.createBattery(addBatteryModel).bindToLifecycle(this).subscribe({
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

            // The flow moves on only after the battery has been created.
            listener.didTapSuccessPrimaryButton(viewModel)
        }, {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

            showSnackBar(it, view!!, R.string.battery_error)
        })
    }
}
