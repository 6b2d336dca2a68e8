/*
 * Shows one sensor-backed measurement of an Infinity channel as a card list and lets the user edit
 * it, blink its sensor or remove it. The three models are set as properties by newInstance.
 * onCreateView creates the coordinator. initViews prepares the list, and initBehaviour builds a
 * view model from the models and feeds its items to the single adapter. User actions arrive
 * through the listener methods. Edits change the measurement in place first, then send it to the
 * API, and write the old value back if the request fails. Blink and removal requests show a
 * snackbar when they fail.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startBlinking
import com.valretro.app.service.api.method.markSensorAsUnused
import com.valretro.app.service.api.method.updateMeasurement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.decoration.ApplianceDetailDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityChannelConfigSensorDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_channel_config_sensor_detail.*

class InfinityChannelConfigSensorDetailFragment : BaseValretroFragment(), InfinityChannelConfigSensorDetailListener {

    companion object {
        /**
         * The models are assigned as properties rather than put in fragment arguments, so the
         * lateinit fields must be set before initBehaviour reads them, or access throws.
         */
        fun newInstance(
            highLevelMeasurement: InfinityHighLevelMeasurementModel,
            measurement: InfinityMeasurementModel,
            phaseType: InfinityPhaseTypeEnumModel
        ) = InfinityChannelConfigSensorDetailFragment().apply {
            this.highLevelMeasurement = highLevelMeasurement
            this.measurement = measurement
            this.phaseType = phaseType
        }

        val TAG: String = InfinityChannelConfigSensorDetailFragment.toString()
    }

    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel
    lateinit var measurement: InfinityMeasurementModel
    lateinit var phaseType: InfinityPhaseTypeEnumModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initBehaviour and the tap handlers use the coordinator, so it has to exist before them;
        // the cast throws if the host activity is not a BaseActivity.
        coordinator = LoadConfigurationCoordinator(activity as BaseActivity)

        return inflater.inflate(R.layout.fragment_infinity_channel_config_sensor_detail, container, false)
    }

    // Duration in seconds that a sensor keeps blinking
    val numberOfSecondsToBlink = 300

    override fun initViews() {
        super.initViews()

        // On the first pass the adapter has no items yet, so the list starts in its empty state
        // until initBehaviour reports content.
        fragment_infinity_channel_config_sensor_detail_list.initViewState(adapter.items.isNotEmpty())

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_infinity_channel_config_sensor_detail_list.layoutManager = linearLayoutManager

        val dividerItemDecoration = ApplianceDetailDividerItemDecorator(
            fragment_infinity_channel_config_sensor_detail_list.context
        )
        fragment_infinity_channel_config_sensor_detail_list.addItemDecoration(
            dividerItemDecoration
        )
        fragment_infinity_channel_config_sensor_detail_list.setLoaderView(
            fragment_infinity_channel_config_sensor_detail_loader
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // With no attached activity nothing is built, and the list keeps whatever state it had.
        activity?.applicationContext?.let { applicationContext ->
            viewModel = InfinityChannelConfigSensorDetailViewModel(
                applicationContext,
                highLevelMeasurement,
                measurement,
                phaseType,
                this,
                coordinator
            )
            viewModel?.let { viewModel ->
                adapter.items = viewModel.items
                // The item list is replaced as a whole, so the entire list is refreshed.
                adapter.notifyDataSetChanged()
                fragment_infinity_channel_config_sensor_detail_list.adapter = adapter
                fragment_infinity_channel_config_sensor_detail_list.hasContent(
                    viewModel.items.isNotEmpty()
                )
            }
        }
    }

    // Optimistic update: the old CT type is captured before the change. If the server rejects the
    // edit, the undo restores that value. For example, a change from type A to B that fails leaves
    // the measurement on A, and updateMeasurement rebuilds the list from it.
    fun updateCtType(newCtType: CTTYpeEnumModel) {
        val ctType = measurement.ctType
        measurement.ctType = newCtType
        viewModel?.updateCtType(newCtType)

        adapter.notifyDataSetChanged()

        updateMeasurement { measurement.ctType = ctType }
    }

    // Same optimistic pattern as updateCtType, with the old phase captured for the undo.
    fun updatePhase(newPhase: InfinityMeasurementPhaseEnumModel) {
        val phase = measurement.phase
        measurement.phase = newPhase
        viewModel?.updatePhase(newPhase)

        adapter.notifyDataSetChanged()

        updateMeasurement { measurement.phase = phase }
    }

    // A measurement without a sensor makes this a no-op. bindToLifecycle ends the request with the
    // fragment's lifecycle, and success needs no UI change.
    override fun didTapStartBlinking() {
        measurement.sensor?.apply {
            ValretroApi.instance.startBlinking(ValretroPreferenceModel.activeServiceLocation.id,
                this,
                numberOfSecondsToBlink
            )
                .bindToLifecycle(this@InfinityChannelConfigSensorDetailFragment)
                .subscribe({
                }, { throwable ->
                    view?.let { view ->
                        showSnackBar(
                            throwable,
                            view,
                            R.string.infinity_channel_config_sensor_detail_start_blinking_error,
                            duration = Snackbar.LENGTH_LONG
                        )
                    }
                })
        }
    }

    // The sensor is only reset after the user confirms the alert.
    override fun didTapDelete() {
        showAlertDialog(
            R.string.infinity_channel_config_measurement_detail_delete_alert,
            positiveMethod = { resetSensor() }
        )
    }

    // With no current phase, the tap does nothing.
    override fun didTapChangePhase() {
        measurement.phase?.let { phase ->
            coordinator.onGotoSelectInfinityMeasurementPhase(phaseType, phase)
        }
    }

    // Unlike CT type and phase, neither the view model nor the adapter is updated before the
    // request. With no sensor, both the write and the undo are skipped by the safe calls.
    override fun didSwitchReversed(isReversed: Boolean) {
        val reversed = measurement.sensor?.reversed
        measurement.sensor?.reversed = isReversed

        updateMeasurement { measurement.sensor?.reversed = reversed }
    }

    private fun resetSensor() {
        measurement.sensor?.apply {
            ValretroApi.instance.markSensorAsUnused(ValretroPreferenceModel.activeServiceLocation.id,
                this
            )
                .bindToLifecycle(this@InfinityChannelConfigSensorDetailFragment)
                .subscribe({
                    // The sensor is cleared locally only after the server accepts the removal, and
                    // only then is the coordinator told.
                    measurement.sensor = null

                    coordinator.didResetSensor()
                }, { throwable ->
                    view?.let { view ->
                        showSnackBar(
                            throwable,
                            view,
                            R.string.infinity_channel_config_measurement_detail_delete_failed,
                            duration = Snackbar.LENGTH_LONG
                        )
                    }
                })
        }
    }

    // Success is ignored. A rejected update is undone locally and, while the view exists, the list
    // is rebuilt from the measurement and a message is shown.
    private fun updateMeasurement(undo: () -> Unit) {
        // The measurement is sent whole and already holds the new value. Each caller must
        // therefore mutate it before calling here and pass an undo that writes back the value it
        // captured.
        ValretroApi.instance.updateMeasurement(ValretroPreferenceModel.activeServiceLocation.id,
            measurement
        )
            .bindToLifecycle(this)
            .subscribe({
            }, { throwable ->
                undo()
                view?.let { view ->
                    initBehaviour()
                    showSnackBar(throwable, view, R.string.general_error, duration = Snackbar.LENGTH_LONG)
                }
            })
    }

    // Stays null until initBehaviour runs, and initBehaviour replaces it each time it runs.
    var viewModel: InfinityChannelConfigSensorDetailViewModel? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    // One adapter lives for the whole fragment and is refilled whenever initBehaviour rebuilds the
    // view model.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    // Assigned in onCreateView.
    lateinit var coordinator: InfinityChannelConfigSensorDetailFragmentNavigationCoordinator
}
