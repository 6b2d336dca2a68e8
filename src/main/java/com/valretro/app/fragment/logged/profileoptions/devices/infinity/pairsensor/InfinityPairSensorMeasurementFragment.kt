/*
 * Shows the list of measurements a sensor can be paired with, built from the active service
 * location's configuration, and hands the user's pick to a navigation coordinator. newInstance
 * sets progress, measurement and phase type before the fragment is shown. onCreateView builds the
 * coordinator from those values, so they must be set by then. initViews (step 1) creates the view
 * model and wires the recycler view. initBehaviour (step 2) then starts the load. The fragment
 * passes itself to the view model as a CTModelSelectedListener, and selections come back through
 * onCTModelSelected.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityPairSensorCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.CTModelSelectedListener
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallCoupleViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class InfinityPairSensorMeasurementFragment :
    BaseFlowFragment<InfinityInstallCoupleViewModel>(),
    CTModelSelectedListener {

    /**
     * Set by newInstance or restored by the StateSaver; reading it before either happens throws.
     */
    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel
    lateinit var phaseType: InfinityPhaseTypeEnumModel
    /**
     * Created once and reused; only its items are replaced on each successful load.
     */
    private var adapter = GeneralListItemAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: InfinityPairSensorMeasurementFragmentNavigationCoordinator

    /**
     * The lambda reads coordinator only when it runs, so it can be declared before onCreateView
     * assigns coordinator; running it earlier throws.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt on every onCreateView from the current values; the cast requires the host
        // activity to be a BaseActivity.
        coordinator = InfinityPairSensorCoordinator(
            activity as BaseActivity,
            highLevelMeasurement,
            phaseType
        ).apply {
            // Gives the coordinator the same progress model the fragment holds.
            progressModel = progress
        }

        return inflater.inflate(R.layout.fragment_infinity_install_couple, container, false)
    }

    /**
     * Step 1 - init base setup
     *
     * - ViewModel
     */
    override fun initViews() {
        super.initViews()

        // When context is null, viewModel is not assigned here.
        context?.let {
            viewModel = InfinityInstallCoupleViewModel(
                it,
                R.string.infinity_pair_sensor_measurement_title,
                false,
                this,
                view!!.findViewById<GenericProgressView>(R.id.fragment_infinity_install_couple_progress).observeBackChanges
            )
        }

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_infinity_install_couple_list).apply {
            this.adapter = this@InfinityPairSensorMeasurementFragment.adapter
            linearLayoutManager = LinearLayoutManager(activity)
            this.layoutManager = linearLayoutManager
            this.addItemDecoration(
                GeneralItemDecorator(
                    context,
                    dividerResId = R.drawable.list_item_divider_transparent
                )
            )
            // The list switches between content and these error and loader views as its state
            // changes.
            this.setErrorView(view!!.findViewById(R.id.fragment_infinity_install_couple_list_error))
            this.setLoaderView(view!!.findViewById(R.id.fragment_infinity_install_couple_loader))
        }

        view!!.findViewById<GenericProgressView>(R.id.fragment_infinity_install_couple_progress)
            .updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the right button but keeps its layout space, unlike GONE.
        view!!.findViewById<GenericProgressView>(R.id.fragment_infinity_install_couple_progress)
            .setRightButtonVisibility(View.INVISIBLE)
    }

    /**
     * Step 2 - load data
     */
    override fun initBehaviour() {
        super.initBehaviour()

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_infinity_install_couple_list)
            .initViewState(false)

        loadData()
    }

    private fun loadData() {
        // bindToLifecycle ends the stream at the matching lifecycle event, so these callbacks
        // don't run after the fragment is torn down.
        ValretroApi.instance.getConfiguration(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ result ->
                result?.let {
                    // The view model rebuilds its items before they are read. An empty list makes
                    // hasContent(false), so the list shows no content.
                    viewModel.build(result, highLevelMeasurement)
                    view!!.findViewById<GenericRecyclerView>(R.id.fragment_infinity_install_couple_list)
                        .hasContent(!viewModel.items.isEmpty())
                    // The new items are assigned before notifyDataSetChanged; without that call
                    // the list would keep drawing the old rows.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                } ?: view!!.findViewById<GenericRecyclerView>(R.id.fragment_infinity_install_couple_list).error(null)
            }) { error ->
                view!!.findViewById<GenericRecyclerView>(R.id.fragment_infinity_install_couple_list).error(error)
            }
    }

    override fun onCTModelSelected(measurement: InfinityMeasurementModel?) {
        // A null selection throws here, so the listener must always pass a measurement.
        coordinator.didSelectMeasurement(highLevelMeasurement, measurement!!)
    }

    companion object {
        val TAG: String = toString()

        /**
         * Sets every value that onCreateView and the StateSaver read, so fragments should be made
         * through this method.
         */
        fun newInstance(
            progress: GenericProgressModel,
            highLevelConfigMeasurement: InfinityHighLevelMeasurementModel,
            phaseType: InfinityPhaseTypeEnumModel
        ) = InfinityPairSensorMeasurementFragment().apply {
            this.progress = progress
            this.highLevelMeasurement = highLevelConfigMeasurement
            this.phaseType = phaseType
        }
    }
}
