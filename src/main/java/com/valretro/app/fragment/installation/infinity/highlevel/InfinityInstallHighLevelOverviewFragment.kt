/*
 * Shows an installation step that lists items the view model builds from the high-level
 * configuration. Taps on the empty-state button or the optional FAB go to the configuration
 * coordinator, and continue taps go to the physical coordinator. onCreateView builds both
 * coordinators from device, serviceLocation and progress, so those must already be set through
 * newInstance or state restore. initViews then creates viewModel around the coordinator and the
 * progress view's streams. initBehaviour reads viewModel, so it relies on initViews having run
 * with a non-null context.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.highlevel.InfinityInstallHighLevelOverviewViewModel
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.fragment_infinity_install_high_level_overview.*

class InfinityInstallHighLevelOverviewFragment : BaseFlowFragment<InfinityInstallHighLevelOverviewViewModel>() {

    companion object {
        val TAG = this.toString()

        fun newInstance(
            progress: GenericProgressModel,
            device: DeviceModel,
            highLevelConfig: InfinityHighLevelConfigurationModel,
            serviceLocation: ServiceLocationModel?
        ): InfinityInstallHighLevelOverviewFragment {
            val fragment = InfinityInstallHighLevelOverviewFragment()
            fragment.progress = progress
            fragment.device = device
            fragment.highLevelConfig = highLevelConfig
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    override var shouldAllowHardwareBack: Boolean = false
    // The lambda reads coordinator only when it runs, so cancelling works only after onCreateView
    // has assigned it.
    override val cancelMethod: (() -> Unit) = { coordinator.onCancel() }

    // Both coordinators are lateinit and set in onCreateView; reading either one earlier throws
    // UninitializedPropertyAccessException.
    lateinit var coordinator: InfinityInstallHighLevelOverviewFragmentNavigationCoordinator
    lateinit var physicalCoordinator: InstallPhysicalCoordinator

    @State
    lateinit var device: DeviceModel
    @State
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    @State
    var serviceLocation: ServiceLocationModel? = null

    lateinit var linearLayoutManager: LinearLayoutManager
    // Created once for each fragment instance, so a recreated view reuses the same adapter.
    private var adapter = GeneralListItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // One InstallConfigurationCoordinator object both receives the progress model and serves
        // as this fragment's navigation coordinator.
        val configurationCoordinator = InstallConfigurationCoordinator(activity as BaseActivity, this.device, this.serviceLocation)
        configurationCoordinator.progressViewModel = this.progress
        this.coordinator = configurationCoordinator
        // A new physical coordinator in INSTALL_MONITOR mode is built on every onCreateView; it
        // handles the continue action set up in initBehaviour.
        this.physicalCoordinator = InstallPhysicalCoordinator(activity as BaseActivity, this.serviceLocation,
            InstallCoordinatorModeEnumModel.INSTALL_MONITOR)
        this.physicalCoordinator.progressModel = this.progress
        return inflater.inflate(R.layout.fragment_infinity_install_high_level_overview, container, false)
    }

    override fun initViews() {
        super.initViews()
        // With no context, nothing below runs and viewModel is never assigned here.
        context?.let { ctx ->
            viewModel = InfinityInstallHighLevelOverviewViewModel(
                ctx, this.highLevelConfig, this.fragment_infinity_install_high_level_overview_progress.observeContinueChanges,
                this.fragment_infinity_install_high_level_overview_progress.observeBackChanges, coordinator)

            // Items are read once at setup, so the hasContent call below reflects only this
            // snapshot.
            adapter.items = viewModel.items
            fragment_infinity_install_high_level_overview_list.adapter = adapter
            linearLayoutManager = LinearLayoutManager(activity as Context)
            fragment_infinity_install_high_level_overview_list.layoutManager = linearLayoutManager
            val decorator = GeneralItemDecorator(
                context = fragment_infinity_install_high_level_overview_list.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
            fragment_infinity_install_high_level_overview_list.addItemDecoration(decorator)
            // The list switches between these error, loader and empty views depending on its
            // content state.
            fragment_infinity_install_high_level_overview_list.setErrorView(fragment_infinity_install_high_level_overview_list_error)
            fragment_infinity_install_high_level_overview_list.setLoaderView(fragment_infinity_install_high_level_overview_loader)
            fragment_infinity_install_high_level_overview_list.setEmptyView(fragment_infinity_install_high_level_overview_list_empty)
            fragment_infinity_install_high_level_overview_list.hasContent(adapter.items.isNotEmpty())
            // The empty-state button and the FAB both send the current highLevelConfig to the same
            // coordinator callback.
            fragment_infinity_install_high_level_overview_list_empty.findViewById<Button>(R.id.view_recycler_empty_button).clicks().subscribe {
                coordinator.didTapAddOnInfinityInstallHighLevelOverview(this.highLevelConfig)
            }

            fragment_infinity_install_high_level_overview_progress.enableRightButton(true)
            fragment_infinity_install_high_level_overview_progress.updateWithGenericProgressViewContent(progress)
            // INVISIBLE hides the back button but keeps its space in the progress bar layout.
            fragment_infinity_install_high_level_overview_progress.setLeftButtonVisibility(View.INVISIBLE)

            // The FAB is shown and wired only when the view model asks for it; otherwise it keeps
            // its layout visibility.
            if (viewModel.showAddMeasurementFab) {
                this.fragment_infinity_install_high_level_overview_fab.visibility(true)
                this.fragment_infinity_install_high_level_overview_list.addOnScrollListener(
                    FABScrollBehavior(this.fragment_infinity_install_high_level_overview_fab))
                this.fragment_infinity_install_high_level_overview_fab.clicks().subscribe {
                    coordinator.didTapAddOnInfinityInstallHighLevelOverview(this.highLevelConfig)
                }
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The safe call means that if the view model exposes no continue stream, continuing never
        // reaches the physical coordinator.
        viewModel.observeContinueChanges?.subscribe {
            physicalCoordinator.didTapNextOnInfinityInstallHighLevelOverview(this.device, this.highLevelConfig)
        }
    }
}
