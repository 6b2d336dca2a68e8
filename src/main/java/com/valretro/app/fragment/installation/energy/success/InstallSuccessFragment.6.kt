package com.valretro.app.fragment.installation.energy.success

import android.view.View
import android.widget.Button
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceInstallationModel
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addAutomation
import com.valretro.app.service.api.method.addOutputModuleOutput
import com.valretro.app.service.api.method.coupleP1S1WithLocation
import com.valretro.app.service.api.method.updateAutomation
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.AddAutomationRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallP1S1ModuleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.OutputModuleOutputRecapViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Each handler hides the buttons, sends one request for the finished setup, restores the buttons
 * and then moves on through the listener on success or shows a snackbar on failure.
 */
class InstallSuccessFragment : BaseValretroFragment() {

  /**
   * While this is null, the output-module and automation handlers return before hiding any button,
   * so a tap does nothing.
   */
  private var serviceLocation: ServiceLocationModel? = null

  private fun handleOutputModuleOutput(viewModel: OutputModuleOutputRecapViewModel) {
    // add output module output
    val serviceLocation = this.serviceLocation ?: return

    // change buttons state before action
    view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
    // Hiding both buttons while the request runs stops a second tap from sending the same request
    // again. Every callback shows them again.
    view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
    view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

    // bindToLifecycle ties the subscription to this fragment's lifecycle, so it is disposed when
    // that lifecycle ends.
    ValretroApi.instance
      .addOutputModuleOutput(serviceLocation.id, viewModel.device.serialNumber, viewModel.control)
      .bindToLifecycle(this)
      .subscribe({
        // log analytics
        (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupOutputModule.label, null)

        // restore buttons state after action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

        // The listener is told only on success, after the buttons are back.
        listener.didTapSuccessPrimaryButton(viewModel)
      }, {
        // The error is printed, and the buttons return so the user can try again.
        it.printStackTrace()

        // restore buttons state after action
        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

        view?.also { safeView ->
          showSnackBar(null, safeView, R.string.output_module_add_output_error, null, 0)
        }
      })
  }

  private fun handleAddUpdateAutomation(viewModel: AddAutomationRecapViewModel) {
    // add or update automation
    val serviceLocation = this.serviceLocation ?: return

    // change buttons state before action
    view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
    view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
    view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

    // Only EDIT_AUTOMATION updates, and only when the automation has an id. Every other flow type
    // creates a new automation. Only that add path logs an analytics event.
    if (viewModel.flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
      // edit existing automation
      viewModel.automation.id?.let { automationId ->
        ValretroApi.instance
          .updateAutomation(serviceLocation.id, automationId, viewModel.automation)
          .bindToLifecycle(this)
          .subscribe({
            // restore buttons state after action
            view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
            view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
            view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

            // update location automation geofence
            if (viewModel.automation.type == AutomationTypeEnumModel.LOCATION) {
              // `it` here is the value emitted by updateAutomation, not viewModel.automation, so
              // the geofence is built from what the API returned. It is skipped when the fragment
              // has no context.
              context?.also { safeContext ->
                GeofenceManager(safeContext).addAutomationGeofence(serviceLocation.id, it)
              }
            }

            listener.didTapSuccessPrimaryButton(viewModel)
          }, {
            it.printStackTrace()

            // restore buttons state after action
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

            view?.also { safeView ->
              showSnackBar(null, safeView, R.string.automation_recap_update_error_message, null, 0)
            }
          })
      }
    } else {
      // add new automation
      ValretroApi.instance
        .addAutomation(serviceLocation.id, viewModel.automation)
        .bindToLifecycle(this)
        .subscribe({
          // log analytics
          (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddAutomation.label, null)

          // restore buttons state after action
          view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
          view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
          view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

          // add location automation geofence
          if (viewModel.automation.type == AutomationTypeEnumModel.LOCATION) {
            // `it` is the value emitted by addAutomation, so the geofence uses the automation as
            // the API returned it. It is skipped when the fragment has no context.
            context?.also { safeContext ->
              GeofenceManager(safeContext).addAutomationGeofence(serviceLocation.id, it)
            }
          }

          listener.didTapSuccessPrimaryButton(viewModel)
        }, {
          it.printStackTrace()

          // restore buttons state after action
          view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
          view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
          view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

          view?.also { safeView ->
            showSnackBar(null, safeView, R.string.automation_recap_error_message, null, 0)
          }
        })
    }
  }

  /**
   * This takes the active service location from preferences rather than the serviceLocation field,
   * so it does not depend on that field being set.
   */
  private fun handleCoupleP1s1Module(viewModel: InstallP1S1ModuleRecapViewModel) {
    // couple p1/s1 module with active service location
    val serviceLocation = ValretroPreferenceModel.activeServiceLocation

    // change buttons state before action
    view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
    view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
    view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

    ValretroApi.instance
      .coupleP1S1WithLocation(serviceLocation, DeviceInstallationModel(viewModel.device))
      .bindToLifecycle(this)
      .subscribe({
        // restore buttons state after action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

        listener.didTapSuccessPrimaryButton(viewModel)
      }, {
        // restore buttons state after action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

        // Unlike the other handlers, this error path passes the throwable to showSnackBar.
        view?.also { safeView ->
          showSnackBar(it, safeView, R.string.install_configuration_submit_error, null, -1)
        }
      })
  }
}
