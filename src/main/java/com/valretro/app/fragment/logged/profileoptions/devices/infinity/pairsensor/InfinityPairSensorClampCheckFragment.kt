/*
 * Shows a progress step where the user picks a CT clamp type from a card list, then passes the
 * choice to a pairing coordinator. newInstance fills the fields, onCreateView builds the
 * coordinator from them, initViews wires the list and progress view, and initBehaviour builds the
 * view model whose selection and continue streams drive the flow. On continue, the chosen type is
 * written into the measurement and handed to the coordinator's didTapNextOnCTClampCheckFragment.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityPairSensorCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InfinityPairSensorClampCheckFragment:
        BaseFlowFragment<BaseConfigurationViewModel<CTTYpeEnumModel>>() {

    // The lambda reads coordinator only when it is invoked, so cancel must not fire before
    // onCreateView has assigned it, or the lateinit read throws.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {
        val TAG = InfinityPairSensorClampCheckFragment.toString()
        /**
         * Inputs go into plain fields, not fragment arguments; the state saver in this package
         * saves and restores these same fields.
         */
        fun newInstance(progress: GenericProgressModel,
                        serviceLocation: ServiceLocationModel?,
                        highLevelConfigurationModel: InfinityHighLevelMeasurementModel,
                        phaseType: InfinityPhaseTypeEnumModel,
                        measurement: InfinityMeasurementModel
                        ): InfinityPairSensorClampCheckFragment {
            val fragment = InfinityPairSensorClampCheckFragment()
            fragment.progress = progress
            fragment.measurement = measurement
            fragment.highLevelConfigurationModel = highLevelConfigurationModel
            fragment.phaseType = phaseType
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    lateinit var highLevelConfigurationModel: InfinityHighLevelMeasurementModel
    lateinit var phaseType: InfinityPhaseTypeEnumModel
    lateinit var coordinator: InfinityPairSensorClampCheckFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs highLevelConfigurationModel and phaseType set beforehand, by newInstance or by
        // restore, or the lateinit reads throw; the coordinator gets the same progress model the
        // fragment shows.
        coordinator = InfinityPairSensorCoordinator(activity as BaseActivity, highLevelConfigurationModel, phaseType).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        val dividerItemDecoration = InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(dividerItemDecoration)

        // Starts disabled; the selected subscription below enables it through the progress view
        // once a type has been emitted.
        generic_progress_view_button_right.isEnabled = false

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        // The error view from the layout is cast to RecyclerErrorView, so the layout must hold
        // that view type under this id.
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error as RecyclerErrorView)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // value = selected seeds the view model with any restored choice, the method callback
        // refreshes the adapter whenever the view model invokes it, and the back and continue
        // streams come from the progress view's buttons.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = {
                    adapter.notifyDataSetChanged()
                },
                titleResId = R.string.infinity_ct_clamp_type_question,
                values = CTTYpeEnumModel.allValuesForDeviceType(DeviceTypeEnumModel.VALRETRO2).toTypedArray(),
                observeBackChanges = RxView.clicks(generic_progress_view_button_left),
                observeContinueChanges = RxView.clicks(generic_progress_view_button_right)
        )

        // The adapter renders the view model's item list.
        adapter.items = viewModel.items

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Each emission stores the pick in selected, which the continue handler and the state
        // saver both read.
        viewModel.selected.subscribe {
            selected = it

            general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
        }

        viewModel.observeContinueChanges?.subscribe{
            // Copies the latest pick into the measurement before handing the measurement on to the
            // coordinator.
            measurement.ctType = selected
            coordinator.didTapNextOnCTClampCheckFragment(measurement)

        }
    }

    lateinit var measurement:InfinityMeasurementModel
    var serviceLocation: ServiceLocationModel? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter: GeneralCardAdapter = GeneralCardAdapter()
    // Saved and restored under the key Selected.
    var selected: CTTYpeEnumModel? = null

}
