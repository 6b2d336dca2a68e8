/*
 * Polls the backend until the number of CT measurements without a sensor in the installation
 * configuration equals the number of sensors the API returns, and then lets the installer
 * continue. Each assignment to currentState redraws the title, the body, the retry button and
 * whether continue is enabled. loadData fetches the configuration and then the sensors, and
 * re-posts itself one second after a mismatch or an error, until maxCounter reaches zero and the
 * state turns to MISMATCH. device and serviceLocation must be set, through newInstance or state
 * restore, before onCreateView, because that is where the coordinator is built from them.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding3.view.clicks
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigCheckStateEnumModel.*
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.service.api.method.getSensors
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallConfigCheckViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text_button.*

class InfinityInstallConfigCheckFragment : BaseFlowFragment<InfinityInstallConfigCheckViewModel>() {
    // Only valid after onCreateView, since the coordinator is assigned there.
    override val cancelMethod = { coordinator.onCancel() }

    // Assigned in onCreateView to an InfinityInstallConfigurationCoordinator; continue taps are
    // routed through this interface.
    lateinit var coordinator: InfinityInstallConfigCheckFragmentNavigationCoordinator

    // Must be set before onCreateView; the restore method of the state saver sets it as well.
    lateinit var device: DeviceModel
    // When null, loadData falls back to the active service location stored in preferences.
    var serviceLocation: ServiceLocationModel? = null
    private var loader: ValretroProgressView? = null
    private var infinityConfig: InfinityConfigurationModel? = null

    // CT measurements in the loaded configuration that have no sensor; compared with
    // numberOfSensors to decide MATCH.
    private var numberOfOpenMeasurements: Int = 0
    private var numberOfSensors: Int = 0
    // Attempts left: each loadData call uses one, so a run makes at most 10 request rounds, with
    // 1000 ms between retries, before MISMATCH.
    private var maxCounter = 10

    // The setter redraws on every assignment, even when the value is unchanged, so assigning
    // LOADING again resets the view.
    private var currentState: InfinityInstallConfigCheckStateEnumModel = LOADING
        set(value) {
            field = value
            updateViewForState()
        }

    companion object {
        val TAG = toString()

        /**
         * Fields are set through apply on the new instance, so they exist before onCreateView
         * runs.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel?): InfinityInstallConfigCheckFragment = InfinityInstallConfigCheckFragment()
                .apply {
                    this.progress = progress
                    this.device = device
                    this.serviceLocation = serviceLocation
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator gets the same progress model that this fragment displays.
        coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation).apply { progressModel = progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text_button, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model is built over the progress view's back and continue streams.
        viewModel = InfinityInstallConfigCheckViewModel(
                general_fragment_progress_with_image_text_progress_view.observeBackChanges,
                general_fragment_progress_with_image_text_progress_view.observeContinueChanges
        )

        general_fragment_progress_with_image_text_image.setImageResource(DeviceTypeEnumModel.CTHUB_OPEN.imageWideResId)
        context?.let { general_fragment_progress_with_image_text_image.setBackgroundColor(ContextCompat.getColor(it, device.type.getColor())) }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)

        // The loader is only created when a context exists, so every later use goes through a
        // null-safe call.
        context?.let {
            loader = ValretroProgressView(it)
            val params = LinearLayout.LayoutParams(
                    //w
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    //h
                    200
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            general_fragment_progress_with_image_text_ll.addView(loader, params)
        }

        general_fragment_progress_with_image_text_btn.setText(R.string.infinity_config_check_button)
        // Assigning LOADING starts the loader, hides the retry button and disables continue.
        currentState = LOADING
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_image_text_progress_view.observeContinueChanges.subscribe {
            // Example: MISMATCH with 0 sensors goes to the photos step. MISMATCH with 3 sensors
            // and a loaded config passes on the last config, even though the counts differ.
            if (currentState != InfinityInstallConfigCheckStateEnumModel.MATCH && numberOfSensors == 0) {
                coordinator.didTapNextOnConfigCheckForPhotos()
            } else if (infinityConfig != null) {
                coordinator.didTapNextOnConfigCheckFragment(infinityConfig!!)
            }
        }
        general_fragment_progress_with_image_text_btn.clicks()
                .subscribe {
                    // A manual retry restores the full 10 attempts, because polling stops once
                    // maxCounter reaches zero.
                    maxCounter = 10
                    currentState = LOADING
                    loadData()
                }

        loadData()
    }

    private fun updateViewForState() {
        // Guards against touching the views while the fragment is not attached, since delayed
        // retries can change the state at any time.
        if (isAdded) {
            when (currentState) {
                LOADING -> {
                    loader?.startAnimation()
                    general_fragment_progress_with_image_text_btn.visibility = View.GONE
                    general_fragment_progress_with_image_text_title.setText(viewModel.loadingTitleResId)
                    general_fragment_progress_with_image_text_body.setText(viewModel.loadingBodyResId)
                    general_fragment_progress_with_image_text_progress_view.enableRightButton(false)
                }
                MISMATCH -> {
                    loader?.stopAnimation()
                    general_fragment_progress_with_image_text_btn.visibility = View.VISIBLE
                    general_fragment_progress_with_image_text_progress_view.enableRightButton(true)
                    general_fragment_progress_with_image_text_title.setText(viewModel.noMatchTitleResId)
                    context?.let {
                        // The body is filled with both counts, e.g. 4 open measurements and 2
                        // sensors.
                        general_fragment_progress_with_image_text_body.setText(String.format(it.getString(viewModel.noMatchBodyResId), numberOfOpenMeasurements, numberOfSensors))
                    }
                }
                MATCH -> {
                    loader?.stopAnimation()
                    general_fragment_progress_with_image_text_btn.visibility = View.GONE
                    general_fragment_progress_with_image_text_progress_view.enableRightButton(true)
                    general_fragment_progress_with_image_text_title.setText(viewModel.matchTitleResId)
                    general_fragment_progress_with_image_text_body.setText(viewModel.matchBodyResId)
                }
            }
        }
    }

    private fun loadData() {
        if (maxCounter > 0) {
            maxCounter--
            val id = serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id
            ValretroApi
                    .instance
                    .getConfiguration(id)
                    .bindToLifecycle(this)
                    .subscribe({
                        infinityConfig = it
                        // Yields 0 when the configuration or its measurements list is null.
                        numberOfOpenMeasurements = infinityConfig?.let { it.measurements?.count { it.sensor == null && it.sourceType == SourceTypeEnumModel.CT } } ?: 0

                        // The sensors are fetched only after the configuration has arrived, so
                        // both counts describe the same round.
                        ValretroApi
                                .instance
                                .getSensors(id, false)
                                .bindToLifecycle(this)
                                .subscribe({
                                    numberOfSensors = it.size
                                    // Example: 3 open measurements and 3 sensors gives MATCH, and
                                    // 0 and 0 also match. 3 and 2 schedules another attempt.
                                    if (numberOfSensors == numberOfOpenMeasurements) {
                                        currentState = InfinityInstallConfigCheckStateEnumModel.MATCH
                                    } else {
                                        retry()
                                    }
                                }, {
                                    it.printStackTrace()
                                    // The snackbar is shown only while the fragment has a view,
                                    // and the retry is scheduled either way.
                                    view?.let { view -> showSnackBar(it, view, R.string.infinity_config_check_fetching_error, duration = Snackbar.LENGTH_SHORT) }
                                    retry()
                                })
                    }, {
                        it.printStackTrace()
                        view?.let { view -> showSnackBar(it, view, R.string.infinity_config_check_fetching_error, duration = Snackbar.LENGTH_SHORT) }
                        retry()
                    })
        } else {
            // Reached only once all attempts are used up; this enables continue and shows the
            // retry button.
            currentState = MISMATCH
        }
    }


    private fun retry() {
        // A Handler created without a looper posts to the calling thread's looper, so loadData
        // runs again 1000 ms later on that thread.
        Handler().postDelayed({
            loadData()
        }, 1000)
    }
}
