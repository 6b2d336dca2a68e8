/*
 * Shows the manual-overview step of a physical installation as a card list, and passes the device
 * and optional configuration to a coordinator when continue is tapped. newInstance fills the
 * @State fields. onCreateView builds the coordinator from the host activity, the service location
 * and the mode. initViews builds the view model from that coordinator and the progress view's
 * observables, then wires the list. initBehaviour reads viewModel, so it needs initViews to have
 * run first.
 */
package com.valretro.app.fragment.installation.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallPhysicalManualOverviewDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.infinity.InstallPhysicalManualOverviewViewModel

class InstallPhysicalManualOverviewFragment :
    BaseFlowFragment<InstallPhysicalManualOverviewViewModel>() {

    companion object {
        /**
         * This calls toString on the companion object, not on a fragment instance.
         */
        val TAG: String = InstallPhysicalManualOverviewFragment.toString()

        fun newInstance(
            device: DeviceModel,
            infinityHighLevelConfig: InfinityHighLevelConfigurationModel?,
            serviceLocation: ServiceLocationModel,
            coordinatorMode: InstallCoordinatorModeEnumModel,
            progress: GenericProgressModel
        ): InstallPhysicalManualOverviewFragment {

            return InstallPhysicalManualOverviewFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.infinityHighLevelConfig = infinityHighLevelConfig
                this.coordinatorMode = coordinatorMode

                // progress is a member of the base fragment; it is later handed to the coordinator
                // and to the progress view.
                this.progress = progress
            }
        }
    }

    @State
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    @State
    lateinit var device: DeviceModel

    /**
     * A null value is passed unchanged to both the view model and the coordinator.
     */
    @State
    var infinityHighLevelConfig: InfinityHighLevelConfigurationModel? = null

    @State
    lateinit var serviceLocation: ServiceLocationModel

    /**
     * Recyclerview components
     */
    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Recyclerview adapters for card payloads
     */
    private var adapter = GeneralCardAdapter()

    /**
     * This is assigned in onCreateView, so cancelMethod or initBehaviour running earlier would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var coordinator: InstallPhysicalManualOverviewFragmentNavigationCoordinator

    /**
     * The lambda reads coordinator only when invoked, so declaring it before coordinator is
     * assigned is fine.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A new coordinator is built on every onCreateView, and the cast throws ClassCastException
        // unless the host activity is a BaseActivity.
        coordinator = InstallPhysicalCoordinator(
            activity as BaseActivity,
            serviceLocation,
            coordinatorMode
        ).apply {
            // This gives the coordinator the same progress model that the progress view shows.
            progressModel = progress
        }

        return inflater
            .inflate(
                R.layout.general_fragment_progress_with_recyclerview_card,
                container,
                false
            )
    }

    override fun initViews() {
        super.initViews()

        // The view model gets the progress view's continue and back observables, so taps on those
        // buttons reach it.
        viewModel = InstallPhysicalManualOverviewViewModel(
            infinityHighLevelConfig = infinityHighLevelConfig,
            device = device,
            coordinator = coordinator,
            observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges,
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges
        )

        // The adapter shows the view model's items as cards.
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter =
            adapter

        // This is a vertical list bound to the fragment's activity context.
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager =
            linearLayoutManager

        // Set custom decoration
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(
            InstallPhysicalManualOverviewDividerItemDecorator(
                requireView().findViewById<GenericRecyclerView>(
                    R.id.general_fragment_progress_with_recyclerview_recyclerview
                ).context
            )
        )

        // Mark the list as having content
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).hasContent(true)

        // Set error view
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(
            requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)
        )

        // This fills the progress view from the model set in newInstance.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(
            progress
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If there is no continue observable, nothing is subscribed and continue does nothing
        // here.
        viewModel.observeContinueChanges
            ?.subscribe {
                // Each continue emission sends the saved device and optional configuration, which
                // may be null, to the coordinator.
                coordinator.didTapNextOnManualOverviewFragment(
                    device = device,
                    infinityHighLevelConfig = infinityHighLevelConfig
                )
            }
    }
}
