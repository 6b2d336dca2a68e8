/*
 * Lets the user pick a 4G connection type from a card list inside a flow step with a progress
 * header. initViews wires the recycler view and disables the right button. initBehaviour then
 * builds a configuration view model from the 4G values and any saved selection, feeds its items to
 * the adapter and listens to the buttons. A choice is stored in selected and enables the right
 * button; a continue click passes it to the coordinator. newInstance sets mode and device, which
 * the lateinit getters need.
 */
package com.valretro.app.fragment.installation.fourg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class InstallFourGSelectTypeFragment : BaseFlowFragment<BaseConfigurationViewModel<DeviceConnectionModeEnumModel>>() {

    companion object {
        // String form of the companion object, used as the fragment tag
        val TAG: String = toString()

        fun newInstance(
            mode: InstallLightEmittingMode,
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            coordinator: InstallFourGSelectTypeFragmentNavigationCoordinator,
            progress: GenericProgressModel
        ): InstallFourGSelectTypeFragment {
            val fragment = InstallFourGSelectTypeFragment()
            fragment.mode = mode
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator
            fragment.progress = progress
            return fragment
        }
    }

    /**
     * Null until the user picks a type; passed back as the view model's starting value, so a
     * restored choice is shown again.
     */
    @State
    var selected: DeviceConnectionModeEnumModel? = null

    @State
    lateinit var mode: InstallLightEmittingMode

    @State
    lateinit var device: DeviceModel

    @State
    var serviceLocation: ServiceLocationModel? = null

    /**
     * Not saved with instance state; every use goes through ?., so while it is null cancel and
     * continue do nothing.
     */
    var coordinator: InstallFourGSelectTypeFragmentNavigationCoordinator? = null

    lateinit var linearLayoutManager: LinearLayoutManager

    var adapter = GeneralCardAdapter()

    /**
     * The lambda reads coordinator when it runs, so it uses whatever coordinator is set at that
     * moment.
     */
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    /**
     * Example: INSTALL_CHARGING_STATION or INSTALL_CHARGING_STATION_AND_PARENT_SL gives the EV
     * line cancel warning; any other mode uses the base text. Reading mode before it is set
     * throws.
     */
    override val cancelTextResId: Int get() = when (mode) {
        InstallLightEmittingMode.INSTALL_CHARGING_STATION, InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL ->
            R.string.ev_line_installation_cancel_warning_message
        else -> super.cancelTextResId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)

    /**
     * Sets the layout manager, adapter, divider decoration and error view on the recycler, fills
     * the progress header from progress, and disables the right button until a type is chosen.
     */
    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)

        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView).layoutManager =
            linearLayoutManager
        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView).adapter =
            adapter

        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView)
            .addItemDecoration(
                InstallConfigurationDividerItemDecorator(
                    context =
                    (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView).context
                )
            )

        (requireView().findViewById(R.id.generic_progress_view_button_right) as Button).isEnabled = false
        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView)
            .updateWithGenericProgressViewContent(progress)

        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView)
            .setErrorView(requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_error) as RecyclerErrorView)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Values come from allValuesForFourGConnect, the callback refreshes the whole list
        // whenever the view model calls it, and back and continue are the click streams of the two
        // progress buttons.
        viewModel = BaseConfigurationViewModel(
            value = selected,
            method = {
                adapter.notifyDataSetChanged()
            },
            titleResId = R.string.install_4g_connect_type_title,
            values = DeviceConnectionModeEnumModel.Companion.allValuesForFourGConnect(),
            observeBackChanges = RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_left)),
            observeContinueChanges = RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_right))
        )

        // The adapter uses the view model's item list, and is set on the recycler again right
        // after this.
        adapter.items = viewModel.items

        (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_recyclerview) as GenericRecyclerView).adapter =
            adapter

        // Each emitted choice overwrites selected, which continue reads and the state saver
        // stores, and asks the progress view to enable its right button.
        viewModel.selected.subscribe { it ->
            selected = it
            (requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView)
                .enableRightButton(true)
        }

        // A continue click with no selection is ignored; otherwise the stored type goes to the
        // coordinator.
        viewModel.observeContinueChanges?.subscribe {
            selected?.let { coordinator?.didSelectFourGType(it) }
        }
    }
}
