package com.valretro.app.fragment.installation.energy.success

import android.view.View
import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.api.method.createHighLevelConfiguration
import com.valretro.app.service.api.method.createOverloadProtection
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.submitInstallConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeInstallInputChannelSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityInstallConfigurationInitViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConfigurationEnergySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallSuccessViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Handles the primary action of the install success screen for each kind of view model. While a
 * request runs, the yes button is disabled or hidden and the loader is shown. On success the
 * listener is told; on failure the controls are restored and a snackbar is shown.
 */
class InstallSuccessFragment : BaseValretroFragment() {
    /**
     * When null, the handlers fall back to the active service location stored in preferences.
     */
    private var serviceLocation: ServiceLocationModel? = null

    private fun handleFroggeeInstallInputChannel(viewModel: FroggeeInstallInputChannelSuccessViewModel) {
        // Disabled before any work starts so a second tap cannot start a second write. The `!!`
        // assumes the view exists when this is called.
        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = false
        val progressView = view?.findViewById<View>(R.id.fragment_install_success_loader)
        progressView!!.visibility(true)

        // Without a MAC address no values are written and createFroggee is never reached.
        viewModel.froggeeModel.macAddress?.let { macAddress ->
            writeValues(macAddress, viewModel.channelSetup, viewModel.froggeeModel, false) {
                // Runs only from the completion callback of writeValues, so the Froggee is created
                // after the channel values are written.
                createFroggee(viewModel)
            }
        }
    }

    private fun handleConfigurationEnergy(viewModel: InstallConfigurationEnergySuccessViewModel) {
        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = false
        val progressView = view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)
        progressView!!.visibility(true)

        val activeServiceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
        // The fragment's own location wins; the stored active location is only the fallback.
        val activeServiceLocation = serviceLocation?.id ?: activeServiceLocationId
        ValretroApi.instance.submitInstallConfiguration(viewModel.configuration, activeServiceLocation)
            .bindToLifecycle(this)
            .subscribe(
                {
                    // bindToLifecycle disposes the subscription when the lifecycle ends, so the
                    // success path relies on the view still being present.
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    // send user to success page
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    // The error path uses safe calls and restores the button so the user can retry
                    // the submit.
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.isEnabled = true
                    // show snackbar with error text
                    view?.let { rootView ->
                        showSnackBar(
                            it,
                            rootView,
                            R.string.install_configuration_submit_error,
                            duration = Snackbar.LENGTH_SHORT
                        )
                    }
                }
            )
    }

    private fun handleInstallationSuccessViewModel(viewModel: InstallSuccessViewModel) {
        // Only Infinity devices other than P1S1 that are reinstalled in monitor mode need the
        // linking call first. Every other case goes straight to the success page.
        if (viewModel.deviceType?.isInfinity() == true && viewModel.deviceType != DeviceTypeEnumModel.P1S1 && viewModel.mode == InstallLightEmittingMode.REINSTALL_MONITOR) {
            // Both buttons are hidden rather than disabled, so neither answer can be given while
            // linking runs.
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            ValretroApi.instance.completeInfinityLinking(
                serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id
            )
                .bindToLifecycle(this)
                .subscribe(
                    {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                        // The success page is reached only after linking has succeeded.
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let { rootView ->
                            showSnackBar(
                                it,
                                rootView,
                                R.string.infinity_channel_config_detail_error_content,
                                duration = Snackbar.LENGTH_LONG
                            )
                        }
                    }
                )
        } else {
            // No server call is needed here, so the screen moves on at once.
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    private fun handleCreateHighLevelConfiguration(viewModel: InfinityInstallConfigurationInitViewModel) {
        // Without a high-level configuration built in the app, nothing is sent and the flow
        // continues directly.
        if (viewModel.hasBuildHighLevelInApp) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            // The request is sent only when a config exists. With null, the buttons stay hidden
            // and the loader stays shown as set above.
            viewModel.infinityConfig?.let {
                ValretroApi.instance.createHighLevelConfiguration(
                    viewModel.serviceLocation.id,
                    it
                )
                    .bindToLifecycle(this)
                    .subscribe(
                        {
                            val infinityConfigModel = viewModel.infinityConfig
                            // True when at least one measurement is of type GRID. For example,
                            // measurements [GRID, CONSUMPTION] give true and [CONSUMPTION] gives
                            // false.
                            val hasGridInterconnect =
                                infinityConfigModel.measurements.filter { it.type == InfinityMeasurementTypeEnumModel.GRID }.size > 0

                            // Overload protection is set up only when there is a grid connection
                            // and a maximum current was entered. Otherwise the flow finishes after
                            // the configuration is created.
                            if (hasGridInterconnect && viewModel.maximumCurrent != null) {
                                ValretroApi.instance
                                    .getOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation())
                                    .bindToLifecycle(this)
                                    .subscribe(
                                        { overloadProtection ->
                                            // no overload protection yet: create one, otherwise activate the existing one
                                            if (overloadProtection.isEmptyOverloadProtection()) {
                                                // The new protection starts active, with the entered
                                                // maximum current and an empty list.
                                                createOverloadProtection(
                                                    OverloadProtectionModel(
                                                        true,
                                                        viewModel.maximumCurrent,
                                                        ArrayList()
                                                    ),
                                                    viewModel
                                                )
                                            } else {
                                                // An existing protection keeps its other settings;
                                                // only the active flag and the maximum load are
                                                // overwritten.
                                                overloadProtection.active = true
                                                overloadProtection.maximumLoad = viewModel.maximumCurrent
                                                updateOverloadProtection(overloadProtection, null, viewModel)
                                            }
                                        },
                                        { error ->
                                            error.printStackTrace()
                                            // Restores both buttons so the user can answer again
                                            // after a failed lookup.
                                            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                                            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                                            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                                            view?.let { rootView ->
                                                showSnackBar(
                                                    error,
                                                    rootView,
                                                    R.string.infinity_install_grid_max_load_error_message,
                                                    duration = Snackbar.LENGTH_SHORT
                                                )
                                            }
                                        }
                                    )
                            } else {
                                view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                                listener.didTapSuccessPrimaryButton(viewModel)
                            }
                        },
                        {
                            // The configuration was not created, so the controls come back and the
                            // error is shown for longer.
                            it.printStackTrace()
                            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                            view?.let { rootView ->
                                showSnackBar(
                                    it,
                                    rootView,
                                    R.string.infinity_high_level_overview_create_error,
                                    duration = Snackbar.LENGTH_LONG
                                )
                            }
                        }
                    )
            }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    /**
     * Creates overload protection, then moves to the success page. On failure it restores the
     * controls and shows the max-load error with the default snackbar duration.
     */
    private fun createOverloadProtection(
        overloadProtection: OverloadProtectionModel,
        viewModel: BaseInstallSuccessViewModel
    ) {
        // The stored active service location is always used here, never the serviceLocation field.
        ValretroApi.instance.createOverloadProtection(
            ValretroPreferenceModel.getActiveServiceLocation(),
            overloadProtection
        )
            .bindToLifecycle(this)
            .subscribe(
                {
                    // send user to success page
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                    // show snackbar with error text
                    view?.let { rootView ->
                        showSnackBar(
                            it,
                            rootView,
                            R.string.infinity_install_grid_max_load_error_message
                        )
                    }
                }
            )
    }

}
