package com.valretro.app.fragment.installation.energy.success

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createSmartDevice
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.updateInputModuleInput
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.AddBatterySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.AddSmartDeviceRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InputModuleInputRecapViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Locale

// Success screen flows after a battery, a smart device or an input module has been added, including the
// overload protection follow-up and the error snackbars.
class InstallSuccessFragment: BaseValretroFragment() {

	private var serviceLocation: ServiceLocationModel? = null

	/**
	 * Restores the buttons and hides the loader before handing the view model to the listener.
	 */
	private fun handleAddBatterySuccess(fragment: InstallSuccessFragment, viewModel: AddBatterySuccessViewModel, response: Any) {
		((fragment.activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddBatteryFlow.label, null)
		fragment.view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
		fragment.view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
		fragment.view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
		fragment.listener.didTapSuccessPrimaryButton(viewModel)
	}

	private fun handleAddBatteryFailure(fragment: InstallSuccessFragment, error: Throwable?) {
		fragment.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
		fragment.view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
		fragment.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

		fragment.view?.let {
			fragment.showSnackBar(error, it, R.string.home_control_battery_recap_create_error, null, -1)
		}
	}

	private fun handleSmartDeviceCreation(viewModel: AddSmartDeviceRecapViewModel) {
		// A local copy lets the request and its callbacks use one non-null location even if the
		// field changes meanwhile.
		val serviceLocation = this.serviceLocation
		// Without a service location the call does nothing: no request, no loader and no message.
		if (serviceLocation != null) {
			// The buttons are hidden while a request runs and shown again on every outcome,
			// success or error.
			view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
			view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
			view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

			// bindToLifecycle disposes the subscription with the fragment's lifecycle, so these
			// callbacks stop once it is destroyed.
			ValretroApi.instance.createSmartDevice(serviceLocation, viewModel.smartDeviceCreation)
				.bindToLifecycle(this)
				.subscribe(
					{smartDevice ->
						// send event to firebase
						smartDevice.type?.displayName?.apply {
							val bundle = Bundle()
							bundle.putString(FirebaseAnalyticsEvent.smartDeviceType.label, this)
							((activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddSmartDevice.label, bundle)
						}

						// Only car chargers and charging stations go on to the overload protection
						// step. For these, the primary-button callback is not fired here, so the
						// success buttons stay hidden until that step ends.
						when (smartDevice.type?.category) {
							SmartDeviceCategoryEnumModel.CARCHARGER,
							SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
								ValretroApi.instance.getOverloadProtection(serviceLocation)
									.bindToLifecycle(this)
									.subscribe(
										{ overloadProtection ->
											if (overloadProtection.isEmptyOverloadProtection()) {
												// When no protection exists yet, a new enabled one
												// is created whose device list holds only the
												// charger just added.
												this.createOverloadProtection(
														OverloadProtectionModel(
																true,
																40,
																mutableListOf(smartDevice)),
														viewModel)
											} else {
												// An existing protection is kept and handed over
												// together with the new charger, not replaced.
												this.updateOverloadProtection(
														overloadProtection,
														smartDevice,
														viewModel)
											}
										},
										{
											view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
											view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
											view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
											view?.let { v ->
												var message: String? = null
												// If the fragment has no context, message stays null
												// and the snackbar gets no text.
												context?.let { ctx ->
													message = String.format(
															ctx.getString(R.string.etc_add_smart_device_success_create_message_error),
															ctx.getString(viewModel.smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT))
												}
												showSnackBar(null, v, null, message, 0)
											}
										})

							}
							else -> {
								view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
								view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
								view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
								listener.didTapSuccessPrimaryButton(viewModel)
							}
						}

					}, {
						view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
						view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
						view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

						view?.let { view ->
							var message: String? = null
							context?.let {
								message = String.format(
										it.getString(R.string.etc_add_smart_device_success_create_message_error),
										it.getString(viewModel.smartDeviceCreation.category.titleResId).lowercase())
							}
							showSnackBar(null, view, null, message, 0)
						}
					})
		}
	}

	private fun handleInputModuleInput(viewModel: InputModuleInputRecapViewModel) {
		// When the location or the input id is missing, the fallback below shows the input error
		// without making a request.
		safeLet(serviceLocation, viewModel.inputModuleInput.id) { location, inputId ->
			view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
			view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
			view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

			ValretroApi.instance.updateInputModuleInput(location.id, viewModel.device.serialNumber, inputId, viewModel.inputModuleInput)
				.bindToLifecycle(this)
				.subscribe({
					((activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupInputModuleChannel.label, null)
					view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
					view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
					view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
					listener.didTapSuccessPrimaryButton(viewModel)
				}, { error ->
					error.printStackTrace()
					view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
					view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
					view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

					view?.let { view ->
						showSnackBar(null, view, R.string.input_module_add_input_error, null, 0)
					}
				})
		} ?: run {
			view?.let { view ->
				showSnackBar(null, view, R.string.input_module_add_input_error, null, 0)
			}
		}
	}
}
