/*
 * Shows a list of organizations in a recycler view inside a progress layout, as one step of an
 * installation flow. newInstance builds it from a progress model, a mode, an optional coordinator
 * and a service location. For modes other than the two charging-station modes, onCreateView
 * replaces the coordinator with a new InstallCoordinator that shares the progress model. initViews
 * then builds the view model from that coordinator and the progress view's back-change stream, and
 * fills the adapter from the view model's items. The coordinator's onCancel is the cancel action,
 * and the warning text depends on the mode.
 */
package com.valretro.app.fragment.installation.energy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.InstallOrganizationSelectorViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

/**
 * This fragment shows a list of organizations.
 */
class InstallOrganizationSelectorFragment : BaseFlowFragment<InstallOrganizationSelectorViewModel>() {

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = GeneralListItemAdapter()

    var coordinator: InstallOrganizationSelectorFragmentNavigationCoordinator? = null
    // Read by cancelTextResId and onCreateView. It is set by newInstance or restored by the state
    // saver; otherwise the first read throws.
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel
    var serviceLocation: ServiceLocationModel? = null

    override val cancelMethod: () -> Unit = {
        this.coordinator?.onCancel()
    }

    // For example, INSTALL_CHARGING_STATION gives the charging-station warning text. Any mode
    // other than the two charging-station modes falls back to the base installation message.
    override val cancelTextResId: Int
        get() = if (coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION &&
            coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL
        ) {
            super.cancelTextResId
        } else {
            R.string.ev_line_installation_cancel_warning_message
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION &&
            coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL
        ) {
            // This overwrites any coordinator passed to newInstance. The coordinator is handed the
            // same progress model object this screen shows.
            this.coordinator =
                InstallCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode = coordinatorMode).apply {
                    progressModel = progress
                }
            inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
        } else {
            inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
        }
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.GONE)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            GeneralItemDecorator(
                context = general_fragment_progress_with_recyclerview_recyclerview.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        // Built here rather than in newInstance because it needs the inflated progress view's
        // back-change stream. It receives whichever coordinator onCreateView left in place.
        viewModel =
                InstallOrganizationSelectorViewModel(
                    coordinator,
                    general_fragment_progress_with_recyclerview_progress.observeBackChanges
                )
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.setAdapter(adapter)
        // Passes whether the view model returned any items, checked once at setup.
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(viewModel.items.isNotEmpty())
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Shows the progress model given to newInstance, or restored from state, on the progress
        // view.
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        viewModel.observeBackChanges
            ?.subscribe {
                activity?.onBackPressed()
            }
    }

    companion object {
        fun newInstance(
            progressViewModel: GenericProgressModel,
            coordinatorMode: InstallCoordinatorModeEnumModel,
            coordinator: InstallOrganizationSelectorFragmentNavigationCoordinator? = null,
            serviceLocation: ServiceLocationModel?
        ) =
            InstallOrganizationSelectorFragment().apply {
                this.coordinatorMode = coordinatorMode
                this.progress = progressViewModel
                this.coordinator = coordinator
                this.serviceLocation = serviceLocation
            }

        val TAG = this.toString()
    }
}
