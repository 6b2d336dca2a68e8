/*
 * Shows every Wi-Fi antenna option as a card list under a progress bar and reports the chosen one
 * to its coordinator when continue is pressed. newInstance supplies coordinator, mode, device,
 * progress and service location; the @State fields survive recreation through the matching state
 * saver. initViews wires the recycler view and disables the right button. initBehaviour builds the
 * view model seeded with the saved selection, stores each new selection and enables the button,
 * and forwards the selection on continue.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class InstallSelectWifiAntennaFragment : BaseFlowFragment<BaseConfigurationViewModel<InstallationWifiAntennaEnumModel>>() {

    var coordinator: InstallSelectWifiAntennaFragmentListener? = null

    lateinit var linearLayoutManager: LinearLayoutManager

    @State
    lateinit var mode: InstallLightEmittingMode

    @State
    lateinit var device: DeviceModel

    @State
    var serviceLocation: ServiceLocationModel? = null

    @State
    var selected: InstallationWifiAntennaEnumModel? = null

    /**
     * Starts empty; initBehaviour fills its items from the view model.
     */
    var adapter = GeneralCardAdapter()

    /**
     * Cancel is handed to the coordinator and does nothing when none is set.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    // Charging station installs show a dedicated cancel warning.
    override val cancelTextResId: Int
        get() = if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION ||
            mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            R.string.ev_line_installation_cancel_warning_message
        } else {
            // Reads the lateinit mode, so this getter throws if newInstance did not set it; any
            // mode outside the two charging-station ones uses the base text.
            super.cancelTextResId
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            .layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            .adapter = adapter
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            .addItemDecoration(InstallConfigurationDividerItemDecorator(
                requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context
            ))
        // The continue button stays disabled until a selection arrives through the subscription in
        // initBehaviour.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
        // Uses the progress model that newInstance assigned.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
            .updateWithGenericProgressViewContent(progress)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            .setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Seeding with the saved selected value lets a recreated fragment show the earlier choice;
        // the lambda refreshes the whole list, and back and continue events come from the progress
        // view.
        viewModel = BaseConfigurationViewModel(
            selected,
            { adapter.notifyDataSetChanged() },
            R.string.infinity_install_wifi_antenna_question,
            values = InstallationWifiAntennaEnumModel.values(),
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
            observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges,
        )

        // The adapter shares the view model's item list, and setting it on the recycler again
        // happens after that list is in place.
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter

        // Each selection is copied into the @State field so it is saved with the fragment, and the
        // right button is enabled from then on.
        viewModel.selected.subscribe {
            selected = it
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .enableRightButton(true)
        }

        // Nothing is subscribed when the stream is null, and continue is ignored while no antenna
        // has been selected.
        viewModel.observeContinueChanges?.subscribe {
            selected?.let { coordinator?.didSelectWifiAntenna(it) }
        }
    }

    companion object {
        /**
         * Comes from the companion object's own toString(), so its text is that object's default
         * string form rather than a fixed name.
         */
        val TAG: String = toString()
        fun newInstance(
            mode: InstallLightEmittingMode,
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            coordinator: InstallSelectWifiAntennaFragmentListener
        ): InstallSelectWifiAntennaFragment {
            // Sets every lateinit field before the fragment is used; selected is left null, so a
            // new fragment starts with no choice.
            val fragment = InstallSelectWifiAntennaFragment()
            fragment.coordinator = coordinator
            fragment.mode = mode
            fragment.device = device
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }
}
