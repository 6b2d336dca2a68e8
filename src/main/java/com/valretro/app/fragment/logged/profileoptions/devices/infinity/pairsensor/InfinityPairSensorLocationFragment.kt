/*
 * Lists the sensors of the active service location so the user can choose one to pair with a
 * measurement, then stores the chosen sensor on that measurement and hands both models to the
 * coordinator. onCreateView builds the coordinator from the saved fields, initViews builds the
 * view model and wires the list's error, empty and loader views, and initBehaviour starts the
 * first load. newInstance or a state restore must set the lateinit fields before onCreateView
 * reads them. Continue is enabled only when sensors come back, and back is shown only when the
 * list is empty.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityPairSensorCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallSensorListener
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSensors
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallSensorsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_install_sensors.*

class InfinityPairSensorLocationFragment : BaseFlowFragment<InfinityInstallSensorsViewModel>(), InfinityInstallSensorListener {

    // Declared as the navigation interface but created as InfinityPairSensorCoordinator in
    // onCreateView, and cancelMethod and didTapInfinitySensor both call through it.
    lateinit var coordinator: InfinityPairSensorLocationFragmentNavigationCoordinator

    // These three fields are set by newInstance and carried across recreation by the state saver,
    // so reading one before either has run throws UninitializedPropertyAccessException.
    @field:State lateinit var phaseType: InfinityPhaseTypeEnumModel
    @field:State lateinit var highLevelConfigMeasurement: InfinityHighLevelMeasurementModel
    @field:State lateinit var measurement: InfinityMeasurementModel
    lateinit var linearLayoutManager: LinearLayoutManager
    // A single adapter instance serves every load, and each successful load replaces its items.
    var adapter = GeneralCardAdapter()

    // The lambda reads coordinator only when it is invoked, so it can be declared before
    // onCreateView assigns that lateinit field.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt on every onCreateView and takes the same progress model as
        // this fragment. The cast fails if the host activity is not a BaseActivity.
        coordinator = InfinityPairSensorCoordinator(activity as BaseActivity, highLevelConfigMeasurement, phaseType).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.fragment_infinity_install_sensors, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Passing this as the listener routes sensor taps from the view model to
        // didTapInfinitySensor.
        viewModel = InfinityInstallSensorsViewModel(
                this,
                R.string.infinity_pair_sensor_location_title,
                R.string.infinity_pair_sensor_location_subtitle,
                fragment_infinity_install_sensors_progress.observeBackChanges,
                fragment_infinity_install_sensors_progress.observeContinueChanges
        )

        fragment_infinity_install_sensors_list.setErrorView(fragment_infinity_install_sensors_list_error)
        fragment_infinity_install_sensors_list_error.setTitleResId(R.string.infinity_pair_sensor_location_error_title)
        fragment_infinity_install_sensors_list_error.setMessageResId(R.string.infinity_pair_sensor_location_error_content)
        fragment_infinity_install_sensors_list_error.setButtonResId(R.string.infinity_pair_sensor_location_error_button)
        // Both the error button and the empty button retry the same load.
        fragment_infinity_install_sensors_list_error.setErrorButtonOnClickListener {
            loadData()
        }

        fragment_infinity_install_sensors_list.setEmptyView(fragment_infinity_install_sensors_list_empty)
        fragment_infinity_install_sensors_list_empty.setTitleRes(R.string.infinity_pair_sensor_location_empty_title)
        fragment_infinity_install_sensors_list_empty.setMessageRes(R.string.infinity_pair_sensor_location_empty_content)
        fragment_infinity_install_sensors_list_empty.setButtonTextRes(R.string.infinity_pair_sensor_location_empty_button)
        fragment_infinity_install_sensors_list_empty.setButtonOnClickListener {
            loadData()
        }

        fragment_infinity_install_sensors_list.setLoaderView(fragment_infinity_install_sensors_loader)

        // Back stays hidden and continue disabled until loadData's result sets them.
        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
        fragment_infinity_install_sensors_progress.enableRightButton(false)
        fragment_infinity_install_sensors_progress.updateWithGenericProgressViewContent(progress)

        linearLayoutManager = LinearLayoutManager(context)
        fragment_infinity_install_sensors_list.layoutManager = linearLayoutManager
        fragment_infinity_install_sensors_list.adapter = adapter
    }

    override fun initBehaviour() {
        super.initBehaviour()
        fragment_infinity_install_sensors_list.initViewState(false)
        loadData()
    }

    private fun loadData() {
        fragment_infinity_install_sensors_list.isLoading(true)
        // bindToLifecycle ends the request with the fragment's lifecycle, so the callbacks below
        // do not run against destroyed views.
        ValretroApi.instance.getSensors(ValretroPreferenceModel.getActiveServiceLocation().id, true)
                .bindToLifecycle(this@InfinityPairSensorLocationFragment)
                .subscribe({ response ->
                    fragment_infinity_install_sensors_progress.enableRightButton(response.size > 0)
                    // With three sensors, continue is enabled, back is hidden and the list shows
                    // the items. With zero sensors, continue is disabled, back becomes visible and
                    // the empty view shows.
                    if (response.size > 0) {
                        // If the fragment has no context, build is skipped and the adapter
                        // receives whatever items the view model already held.
                        context?.let {
                            viewModel.build(it, response)
                        }
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()
                        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
                        fragment_infinity_install_sensors_list.hasContent(true)
                    } else {
                        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.VISIBLE)
                        fragment_infinity_install_sensors_list.hasContent(false)
                    }
                },{ error ->
                    fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
                    // On failure the list shows the error view wired in initViews, and the
                    // continue button keeps its previous state.
                    fragment_infinity_install_sensors_list.error(error)
                })
    }

    override fun didTapInfinitySensor(sensor: InfinitySensorModel) {
        // The sensor is set on the same measurement instance that this fragment keeps in @State
        // and passes to the coordinator.
        measurement.sensor = sensor
        coordinator.didAddSensorToPair(highLevelConfigMeasurement, measurement)
    }

    companion object {
        val TAG = toString()

        /**
         * Sets progress and all three saved fields before the fragment is shown, because
         * onCreateView and didTapInfinitySensor read them.
         */
        fun newInstance(progress: GenericProgressModel, phaseType: InfinityPhaseTypeEnumModel, highLevelConfigMeasurement: InfinityHighLevelMeasurementModel, measurement: InfinityMeasurementModel): InfinityPairSensorLocationFragment {
            return InfinityPairSensorLocationFragment().apply {
                this.progress = progress
                this.phaseType = phaseType
                this.highLevelConfigMeasurement = highLevelConfigMeasurement
                this.measurement = measurement
            }
        }
    }
}
