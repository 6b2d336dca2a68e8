/*
 * Shows an installation-flow step listing every circuit type, lets the user pick one, and on
 * Continue sets a subcircuit of that type on the measurement and hands the measurement to a
 * coordinator. newInstance must set the lateinit fields before the view is created, because
 * onCreateView builds the coordinator from them. initViews sets up the list with Continue
 * disabled. initBehaviour then creates the view model, points the adapter at its items and
 * subscribes to the selection and Continue streams. The StateSaver class keeps the selection and
 * inputs across state restoration.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityHighLevelSubcircuitModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class InfinityInstallHighLevelSubcircuitTypeFragment : BaseFlowFragment<BaseConfigurationViewModel<InfinityCircuitTypeEnumModel>>() {

    /**
     * Companion object
     */
    companion object {
        // the tag is the string form of this companion object
        val TAG = InfinityInstallHighLevelSubcircuitTypeFragment.toString()

        /**
         * Use this rather than the constructor, since reading an unset lateinit field in
         * onCreateView throws UninitializedPropertyAccessException.
         */
        fun newInstance(progress: GenericProgressModel, highLevelConfig: InfinityHighLevelConfigurationModel, device: DeviceModel, isIndividualMeasurement: Boolean, measurement: InfinityHighLevelMeasurementModel) = InfinityInstallHighLevelSubcircuitTypeFragment().apply {
            this.progress = progress
            this.highLevelConfig = highLevelConfig
            this.device = device
            this.isIndividualMeasurement = isIndividualMeasurement
            this.measurement = measurement
        }
    }

    /**
     * Variables
     */
    lateinit var linearLayoutManager: LinearLayoutManager
    // Created with the fragment so it exists before initViews attaches it and initBehaviour gives
    // it items.
    var adapter: GeneralCardAdapter = GeneralCardAdapter()
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    lateinit var device: DeviceModel
    lateinit var measurement: InfinityHighLevelMeasurementModel
    // Assigned in onCreateView, so cancelMethod and the Continue handler depend on the view having
    // been created first.
    lateinit var coordinator: InfinityInstallHighLevelSubcircuitTypeFragmentNavigationCoordinator
    var isIndividualMeasurement: Boolean = false
    // Stays null until the view model emits a selection, and is passed back in as the view model's
    // starting value.
    var selected: InfinityCircuitTypeEnumModel? = null

    /**
     * Overridden methods
     */

    // inflate the xml view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment is hosted by an activity that is not a BaseActivity.
        val activity = (activity as BaseActivity)
        InfinityInstallHighLevelAddCoordinator(activity, device, highLevelConfig, isIndividualMeasurement).let {
            it.progressModel = progress
            this.coordinator = it
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        val context = activity

        linearLayoutManager = LinearLayoutManager(context)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context))

        // Continue stays disabled until the selection subscription below enables it, so it cannot
        // be pressed before a type is chosen.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The view!! calls need the view to exist, so this must run after onCreateView has
        // returned a view.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                titleResId = R.string.infinity_high_level_add_subcircuit_type_title,
                values = InfinityCircuitTypeEnumModel.values(),
                observeBackChanges = view!!.findViewById<View>(R.id.generic_progress_view_button_left).clicks(),
                observeContinueChanges = view!!.findViewById<View>(R.id.generic_progress_view_button_right).clicks(),
                method = { adapter.notifyDataSetChanged() }
        )

        // The adapter shares the view model's item list, and the view model's method callback
        // refreshes it when that list changes.
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        viewModel.selected
                .subscribe {
                    this.selected = it
                    // Each emitted selection is stored in the field, so the Continue handler reads
                    // the latest choice.
                    general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
                }

        // Continue replaces the measurement's subcircuit with a new one for the chosen type, then
        // passes the measurement to the coordinator.
        viewModel.observeContinueChanges?.subscribe {
            this.measurement.subcircuit = InfinityHighLevelSubcircuitModel(
                    type = selected
            )
            coordinator.didSelectCircuitType(this.measurement)
        }
    }

    // Cancelling is delegated to the coordinator built in onCreateView.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
}
